package nl.norrania.android.Helpers;

//  Measures elapsed time in milliseconds
public class StopWatch {
	private long startTime = 0;
	private long stopTime = 0;
	private boolean running = false;

	public void start() {
		// Calling start again restarts the measurement.
		startTime = System.currentTimeMillis();
		running = true;
	}

	public void stop() {
		stopTime = System.currentTimeMillis();
		running = false;
	}

	/**
	 * While running this is the time since start, after stop the time between start and stop.
	 */
	public long getElapsedTime() {
		// If the watch was never started, this is 0.
		return (running ? System.currentTimeMillis() : stopTime) - startTime;
	}
}
