package com.valvidex.labs.xposed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

/**
 * A root shell kept open across commands. It runs "su", or the command named by the labs.su
 * setting, and feeds it one command at a time.
 */
public class RootUtil {
    private Process mProcess;
    private OutputStream mStdin;
    private BufferedReader mStdout;

    /**
     * Starts the shell if it is not running; true when it answers a command.
     */
    public synchronized boolean startShell() {
        // A shell that is still running is reused; otherwise a new one is started.
        if (mProcess != null && isAlive()) return true;
        try {
            mProcess = new ProcessBuilder(System.getProperty("labs.su", "su")).start();
        } catch (IOException e) {
            mProcess = null;
            return false;
        }
        mStdin = mProcess.getOutputStream();
        mStdout = new BufferedReader(new InputStreamReader(mProcess.getInputStream()));
        // stderr is read and discarded on its own thread so the shell cannot block on a full error
        // pipe.
        drain(mProcess.getErrorStream());
        // A trivial command proves the shell answers before it counts as started.
        if (execute("echo", null) != 0) {
            stopShell();
            return false;
        }
        return true;
    }

    /**
     * Runs one command in the shell; its output lines go to output when it is not null.
     * Returns the command's exit code, or -1 when there is no shell.
     */
    public synchronized int execute(String command, List<String> output) {
        if (mProcess == null || !isAlive()) return -1;
        // A fresh random marker keeps a command's own output from being taken for the end of the
        // command.
        String marker = "--labs-end-" + UUID.randomUUID() + "--";
        try {
            // The trailing echo prints the marker followed by the command's exit status. All
            // output up to that line belongs to this command, which is why the method is
            // synchronized.
            mStdin.write((command + "\necho \"" + marker + " $?\"\n").getBytes("UTF-8"));
            mStdin.flush();
            String line;
            while ((line = mStdout.readLine()) != null) {
                int at = line.indexOf(marker);
                if (at >= 0) {
                    // output without a final newline shares the marker's line
                    if (at > 0 && output != null) output.add(line.substring(0, at));
                    // For example, "--labs-end-<uuid>-- 1" gives 1.
                    return Integer.parseInt(line.substring(at + marker.length()).trim());
                }
                if (output != null) output.add(line);
            }
        } catch (IOException | NumberFormatException e) {
            // the shell went away
        }
        // End of stream or an unreadable exit code drops the shell; the next startShell starts
        // another.
        stopShell();
        return -1;
    }

    private boolean isAlive() {
        try {
            // exitValue throws while the process runs, so returning normally means it has exited.
            mProcess.exitValue();
            return false;
        } catch (IllegalThreadStateException e) {
            return true;
        }
    }

    private void stopShell() {
        if (mProcess != null) mProcess.destroy();
        mProcess = null;
    }

    private static void drain(final InputStream in) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[1024];
                try {
                    while (in.read(buf) >= 0) { }
                } catch (IOException ignored) {
                }
            }
        });
        // As a daemon, the reader never keeps the JVM alive.
        t.setDaemon(true);
        t.start();
    }
}
