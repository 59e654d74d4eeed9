package com.syroto.bluetooth.maibobo;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Driver of the blood-pressure meter over classic Bluetooth.
 *
 * When a listener is set and no connection is open, the paired (bonded) devices are reported
 * with onDevicesFound, then tried in turn through an RFCOMM socket with the serial port profile
 * (SPP) UUID; each attempt is reported with onConnected. The first device that connects is read
 * on a background thread until it disconnects (onDisconnected) or release() is called.
 * Every callback runs on the main thread.
 *
 * Messages from the meter: one ASCII line each, ended by "\n" (a "\r" before it is ignored),
 * fields separated by ",":
 * <pre>
 *   P,&lt;pressure&gt;         cuff pressure while measuring, mmHg   -&gt; onRunningValueChanged("&lt;pressure&gt;")
 *   B,&lt;level&gt;            battery voltage, mV (under 3600 is low) -&gt; onBatteryLevel("&lt;level&gt;")
 *   E,&lt;code&gt;             the measurement failed                -&gt; onMeasureError()
 *   R,&lt;sys&gt;,&lt;dia&gt;,&lt;hr&gt;   final result: systolic and diastolic, mmHg, heart rate, bpm
 *                                                          -&gt; onMeasured(result)
 * </pre>
 * Any other line is skipped.
 */
public class BluetoothManager {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static BluetoothManager instance;

    private Context context;
    private BluetoothAdapter adapter;
    /**
     * Every callback goes through this handler, so listeners always run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The next three fields are read by the worker and the main thread outside the lock, so they
     * are volatile.
     */
    private volatile DetectionListener listener;
    private volatile BluetoothSocket socket;
    private volatile Thread worker;

    private BluetoothManager(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept; contexts passed later are ignored.
     */
    public static synchronized BluetoothManager getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Must run before setListener; without an adapter the worker reports an empty device list and
     * stops.
     */
    public void init() {
        android.bluetooth.BluetoothManager service =
                (android.bluetooth.BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = service != null ? service.getAdapter() : null;
    }

    /**
     * A new worker starts only when none is running; during a connection this just swaps the
     * listener, and the new one gets the later events.
     */
    public synchronized void setListener(DetectionListener listener) {
        this.listener = listener;
        if (worker == null) {
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    connectAndRead();
                }
            });
            worker.start();
        }
    }

    /**
     * Clearing worker first drops every event the old thread posts from now on; closing the socket
     * then unblocks its connect() or readLine() with an IOException.
     */
    public synchronized void release() {
        listener = null;
        worker = null;
        close(socket);
    }

    private void connectAndRead() {
        final List<BluetoothDevice> devices = new ArrayList<>();
        if (adapter != null && adapter.getBondedDevices() != null) {
            devices.addAll(adapter.getBondedDevices());
        }
        post(new Event() {
            @Override
            public void deliver(DetectionListener l) {
                l.onDevicesFound(devices);
            }
        });
        for (final BluetoothDevice device : devices) {
            // Stops trying devices once release() has let this thread go.
            if (worker != Thread.currentThread()) {
                return;
            }
            BluetoothSocket deviceSocket = null;
            try {
                deviceSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                // Published before connect() blocks, so release() can close it and cut the attempt
                // short.
                socket = deviceSocket;
                deviceSocket.connect();
            } catch (IOException e) {
                // A failed socket is closed before the next device is tried.
                close(deviceSocket);
                post(new Event() {
                    @Override
                    public void deliver(DetectionListener l) {
                        l.onConnected(false, device);
                    }
                });
                continue;
            }
            post(new Event() {
                @Override
                public void deliver(DetectionListener l) {
                    l.onConnected(true, device);
                }
            });
            // Blocks until the meter ends the stream or the socket fails.
            readMessages(deviceSocket);
            close(deviceSocket);
            post(new Event() {
                @Override
                public void deliver(DetectionListener l) {
                    l.onDisconnected(device);
                }
            });
            // Only the first device that connects is read; after it disconnects the rest are not
            // tried.
            break;
        }
        // Under the lock shared with setListener, and only if still current, so a worker started
        // after release() is not cleared and a later setListener can start a new one.
        synchronized (this) {
            if (worker == Thread.currentThread()) {
                worker = null;
            }
        }
    }

    private void readMessages(BluetoothSocket deviceSocket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(deviceSocket.getInputStream(), "US-ASCII"));
            String line;
            while ((line = reader.readLine()) != null) {
                // trim() drops the "\r" and spaces, and split always gives at least one field:
                // "P,120" gives ["P", "120"], an empty line gives one empty field that matches
                // nothing.
                handleMessage(line.trim().split(","));
            }
        } catch (IOException e) {
            // The meter went away or release() closed the socket.
        }
    }

    private void handleMessage(final String[] fields) {
        try {
            // P and B need exactly two fields and R exactly four; E is taken with any count.
            if ("P".equals(fields[0]) && fields.length == 2) {
                post(new Event() {
                    @Override
                    public void deliver(DetectionListener l) {
                        l.onRunningValueChanged(fields[1]);
                    }
                });
            } else if ("B".equals(fields[0]) && fields.length == 2) {
                post(new Event() {
                    @Override
                    public void deliver(DetectionListener l) {
                        l.onBatteryLevel(fields[1]);
                    }
                });
            } else if ("E".equals(fields[0])) {
                post(new Event() {
                    @Override
                    public void deliver(DetectionListener l) {
                        l.onMeasureError();
                    }
                });
            } else if ("R".equals(fields[0]) && fields.length == 4) {
                // All three numbers are parsed before anything is posted, so one bad field drops
                // the whole result. "R,128,82,75" gives systolic 128, diastolic 82, heart rate 75.
                final MeasurementResult result = new MeasurementResult(Integer.parseInt(fields[1]),
                        Integer.parseInt(fields[2]), Integer.parseInt(fields[3]));
                post(new Event() {
                    @Override
                    public void deliver(DetectionListener l) {
                        l.onMeasured(result);
                    }
                });
            }
        } catch (NumberFormatException e) {
            // A result with a field that is not a number is skipped.
        }
    }

    private void close(BluetoothSocket deviceSocket) {
        if (deviceSocket != null) {
            try {
                deviceSocket.close();
            } catch (IOException e) {
                // Already closed.
            }
        }
    }

    /**
     * Delivers on the main thread to the listener set at that time; nothing from a worker that
     * release() has let go.
     */
    private void post(final Event event) {
        // Events from a thread that is no longer the current worker are dropped.
        if (worker != Thread.currentThread()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read at delivery, so events already queued when release() runs
                // are not delivered.
                DetectionListener current = listener;
                if (current != null) {
                    event.deliver(current);
                }
            }
        });
    }

    private interface Event {
        void deliver(DetectionListener listener);
    }

    public interface DetectionListener {
        void onRunningValueChanged(String message);

        void onBatteryLevel(String message);

        void onMeasured(MeasurementResult result);

        void onMeasureError();

        void onDevicesFound(List<BluetoothDevice> devices);

        void onDisconnected(BluetoothDevice device);

        void onConnected(boolean isConnected, BluetoothDevice device);
    }
}
