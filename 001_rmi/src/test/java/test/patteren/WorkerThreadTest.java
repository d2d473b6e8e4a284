/*
 * Checks that a worker thread fed through a channel runs each queued request's update and then its
 * close, in queue order, never calls init, and reports itself closed after close.
 */
package test.patteren;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.testng.Assert;
import org.testng.annotations.Test;

import rmi.patteren.Channel;
import rmi.patteren.IReportU;
import rmi.patteren.WorkerThread;

public class WorkerThreadTest {

	@Test
	public void runsUpdateThenCloseOfEachRequest() throws Exception {
		// Vector is synchronized, so the worker thread can append while the test thread later
		// reads the list.
		List<String> calls = new Vector<String>();
		// Each close counts down once, so the await returns only after both requests have
		// finished.
		CountDownLatch done = new CountDownLatch(2);
		Channel channel = new Channel();
		WorkerThread worker = new WorkerThread("report", channel);
		worker.start();
		for (String name : new String[] { "a", "b" }) {
			channel.putRequest(new IReportU() {
				public void update() { calls.add("update " + name); }
				public void init() { calls.add("init " + name); }
				public void close() { calls.add("close " + name); done.countDown(); }
			});
		}
		Assert.assertTrue(done.await(5, TimeUnit.SECONDS));
		// The expected list has no init entries, so any call to init fails the test.
		Assert.assertEquals(calls.toString(), "[update a, close a, update b, close b]");
		worker.close();
		Assert.assertTrue(worker.isClose());
	}
}
