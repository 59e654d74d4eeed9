/*
 * Holds one reading as three ints that only the constructor sets and getters read.
 */
package com.syroto.bluetooth.maibobo;

/**
 * 血压计的一次测量结果
 */
public class MeasurementResult {
    private int systolic;//收缩压 mmHg
    private int diastolic;//舒张压 mmHg
    private int heartRate;//心率 bpm

    /**
     * Argument order is systolic, diastolic, heart rate, the same order as the fields of the
     * meter's R line.
     */
    public MeasurementResult(int systolic, int diastolic, int heartRate) {
        this.systolic = systolic;
        this.diastolic = diastolic;
        this.heartRate = heartRate;
    }

    public int getSystolic() {
        return systolic;
    }

    public int getDiastolic() {
        return diastolic;
    }

    public int getHeartRate() {
        return heartRate;
    }
}
