/*
 * Runs a package install command in a child process and reads its whole output. An install counts
 * as a success only when the exit code is 0 and some output line contains "Success".
 */
package com.syroto.tyonline.utils.install;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 通过系统的安装命令（pm install）静默安装；没有该命令时报告失败
 */
public class ApkInstaller {

    /**
     * @return 成功为 1，失败为 0
     */
    public static int install(String path) {
        return run("pm", "install", "-r", path) ? 1 : 0;
    }

    /**
     * 经 shell 执行安装命令
     */
    public static boolean installCompat(String path) {
        // Runs the same install through sh -c, with the path inside single quotes.
        return run("sh", "-c", "pm install -r '" + path + "'");
    }

    private static boolean run(String... command) {
        try {
            // Error output is merged into standard output, and the output is read to the end
            // before waitFor.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            boolean success = false;
            String line;
            while ((line = reader.readLine()) != null) {
                success |= line.contains("Success");
            }
            return process.waitFor() == 0 && success;
        } catch (IOException | InterruptedException e) {
            // Failing to start the process or being interrupted gives false.
            return false;
        }
    }
}
