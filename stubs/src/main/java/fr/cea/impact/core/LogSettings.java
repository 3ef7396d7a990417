// Stand-in for the host's modelling core logging: prints lines and times work.
package fr.cea.impact.core;

public class LogSettings {

    public static void printLn(String line) {
        System.out.println(line);
    }

    public static class Chrono {
        private long startNanos;
        private long stopNanos;
        private boolean running;

        /** Starts again from now, running. */
        public void start() {
            startNanos = System.nanoTime();
            running = true;
        }

        public void stop() {
            stopNanos = System.nanoTime();
            running = false;
        }

        /** Milliseconds from start to stop, or to now while running. */
        public double getDeltaMs() {
            return ((running ? System.nanoTime() : stopNanos) - startNanos) / 1e6;
        }
    }
}
