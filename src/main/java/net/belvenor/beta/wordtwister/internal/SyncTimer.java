/*
 * Runs a repeating step on the main looper. start posts the step one period ahead. Each run asks
 * the counter for the value, passes it to every event in order, and then either reposts itself or,
 * at zero or below, clears running and calls the finalizer once. abort clears running and removes
 * the pending step, so a later start begins a fresh period.
 */
package net.belvenor.beta.wordtwister.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Timer that ticks on the UI thread every PERIOD ms: it asks the counter for the value left, hands
 * it to every event and, when it reaches 0, stops and calls the finalizer.
 */
public class SyncTimer {
	public interface Counter {
		public int tick();
	}

	public interface Event {
		public void tick(int value);
	}

	public interface Finalizer {
		public void finished();
	}

	public static final int PERIOD = 250;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Event> events = new ArrayList<Event>();
	private Counter counter;
	private Finalizer finalizer;
	private boolean running = false;

	/**
	 * The counter and the finalizer must be set before the first run, which comes PERIOD ms after
	 * start.
	 */
	private final Runnable step = new Runnable() {
		public void run() {
			int value = counter.tick();
			for (Event e : events) {
				e.tick(value);
			}
			if (value <= 0) {
				running = false;
				finalizer.finished();
			} else {
				handler.postDelayed(this, PERIOD);
			}
		}
	};

	public void setCounter(Counter counter) {
		this.counter = counter;
	}

	public void addEvent(Event event) {
		events.add(event);
	}

	public void setFinalizer(Finalizer finalizer) {
		this.finalizer = finalizer;
	}

	/**
	 * A running timer is left as it is, so it never ticks twice per period.
	 */
	public void start() {
		if (!running) {
			running = true;
			handler.postDelayed(step, PERIOD);
		}
	}

	public void abort() {
		running = false;
		handler.removeCallbacks(step);
	}
}
