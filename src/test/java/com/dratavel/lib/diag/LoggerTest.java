/*
 * Runs Logger under Robolectric and reads back what it wrote through ShadowLog, keeping only
 * entries under the DRATAVEL tag. Each test builds a Logger for class "Cls" and method "meth" and
 * expects every message to begin with PREFIX. The showThreads tests check the wait, the per-thread
 * lines, the summary line and the returned count. The last test checks that listing threads does
 * not fail when threads end during the scan.
 */
package com.dratavel.lib.diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest
{
	/**
	 * The bracketed part is asserted verbatim; it is not built from the constructor arguments.
	 */
	private static final String PREFIX = "[p_sample_school] Cls.meth: ";

	private static List<ShadowLog.LogItem> logs()
	{
		return ShadowLog.getLogsForTag("DRATAVEL");
	}

	private static List<String> messages()
	{
		List<String> wMessages = new ArrayList<>();
		for (ShadowLog.LogItem wItem : logs())
		{
			wMessages.add(wItem.msg);
		}
		return wMessages;
	}

	@Test
	public void logsEachLevelAsOneTaggedLine()
	{
		Logger wLogger = new Logger("Cls", "meth");
		wLogger.info("one");
		wLogger.warn("two");
		wLogger.error("three");
		List<ShadowLog.LogItem> wLogs = logs();
		assertEquals(3, wLogs.size());
		assertEquals(Log.INFO, wLogs.get(0).type);
		assertEquals(PREFIX + "one", wLogs.get(0).msg);
		assertEquals(Log.WARN, wLogs.get(1).type);
		assertEquals(PREFIX + "two", wLogs.get(1).msg);
		assertEquals(Log.ERROR, wLogs.get(2).type);
		assertEquals(PREFIX + "three", wLogs.get(2).msg);
	}

	@Test
	public void constructorsLogTheCallOrTheMessage()
	{
		// The false-flag constructor must write nothing, and this is checked before the next two
		// constructors add their entries.
		new Logger("Cls", "meth", false);
		assertTrue(logs().isEmpty());
		new Logger("Cls", "meth", true);
		new Logger("Cls", "meth", "hello");
		List<ShadowLog.LogItem> wLogs = logs();
		assertEquals(2, wLogs.size());
		// The true flag logs "Called", and the string constructor logs its text at INFO.
		assertEquals(PREFIX + "Called", wLogs.get(0).msg);
		assertEquals(Log.INFO, wLogs.get(1).type);
		assertEquals(PREFIX + "hello", wLogs.get(1).msg);
	}

	@Test
	public void endTimerLogsTheElapsedMillisAsOneWarning() throws InterruptedException
	{
		Logger wLogger = new Logger("Cls", "meth");
		wLogger.startTimer();
		// The 30 ms sleep gives the elapsed value a lower bound; no upper bound is checked,
		// because scheduling can stretch the sleep.
		Thread.sleep(30);
		wLogger.endTimer("Load took ");
		List<ShadowLog.LogItem> wLogs = logs();
		assertEquals(1, wLogs.size());
		assertEquals(Log.WARN, wLogs.get(0).type);
		// Pattern.quote makes the bracket and dot match literally, and the group captures the
		// milliseconds appended directly after the given text.
		Matcher wMatch = Pattern.compile(Pattern.quote(PREFIX + "Load took ") + "(\\d+)").matcher(wLogs.get(0).msg);
		assertTrue(wLogs.get(0).msg, wMatch.matches());
		assertTrue(Long.parseLong(wMatch.group(1)) >= 30);
	}

	@Test
	public void showThreadsWaitsThenListsEveryThreadAndReturnsTheCount()
	{
		long wStart = System.nanoTime();
		int wCount = new Logger("Cls", "meth").showThreads("All", 40, false);
		// 40 ms is 40_000_000 ns, so showThreads must block at least that long before it returns.
		assertTrue(System.nanoTime() - wStart >= 40_000_000L);
		List<String> wMessages = messages();
		assertEquals(Thread.activeCount(), wCount);
		// The expected lines are one "Sleeping" line, one line per thread, then the summary, so
		// count + 2; for example, 5 threads gives 7 messages with the summary at index 6.
		assertEquals(wCount + 2, wMessages.size());
		assertEquals(PREFIX + "Sleeping for 40ms", wMessages.get(0));
		// Each per-thread line has the form "index >name<", and the test thread is expected at
		// index 0.
		assertTrue(wMessages.contains(PREFIX + "0 >" + Thread.currentThread().getName() + "<"));
		assertEquals(PREFIX + "All, " + wCount + " User and System Threads running", wMessages.get(wCount + 1));
	}

	@Test
	public void showThreadsWithUserThreadsOnlyListsThreadNumbers() throws InterruptedException
	{
		Logger wLogger = new Logger("Cls", "meth");
		wLogger.showThreads("None", 0, true);
		assertEquals(List.of(PREFIX + "None, No user threads running"), messages());
		// Clearing here means the next messages() call sees only the second showThreads run.
		ShadowLog.clear();

		CountDownLatch wRelease = new CountDownLatch(1);
		Runnable wWait = () ->
		{
			try
			{
				wRelease.await();
			}
			catch (InterruptedException exc)
			{
				Thread.currentThread().interrupt();
			}
		};
		Thread wUser = new Thread(wWait);
		// Only the default-named thread ("Thread-N") is expected in the listing, shown by its
		// number alone; the thread named "worker" is not listed.
		Thread wNamed = new Thread(wWait, "worker");
		wUser.start();
		wNamed.start();
		try
		{
			int wCount = wLogger.showThreads("Mine", 0, true);
			// The returned 3 differs from the single listed line, so with the user-only flag the
			// return value is not the number of listed threads.
			assertEquals(3, wCount);
			assertEquals(List.of(PREFIX + "0 >" + wUser.getName().substring("Thread-".length()) + "<",
					PREFIX + "Mine, 1 user threads running"), messages());
		}
		finally
		{
			// The latch is released and both threads joined even if an assertion fails, so they
			// never outlive the test.
			wRelease.countDown();
			wUser.join();
			wNamed.join();
		}
	}

	@Test
	public void showThreadsLeavesOutThreadsThatEndWhileListed() throws InterruptedException
	{
		AtomicBoolean wStop = new AtomicBoolean();
		// This thread starts and joins short-lived threads in a loop, so the set of live threads
		// keeps changing while showThreads enumerates it.
		Thread wChurn = new Thread(() ->
		{
			while (!wStop.get())
			{
				Thread wShort = new Thread(() -> { });
				wShort.start();
				try
				{
					wShort.join();
				}
				catch (InterruptedException exc)
				{
					return;
				}
			}
		}, "churn");
		wChurn.start();
		try
		{
			Logger wLogger = new Logger("Cls", "meth");
			// Two thousand runs with no wait make it likely that a thread ends between being
			// counted and being read; the test passes as long as nothing throws.
			for (int i = 0; i < 2000; i++)
			{
				wLogger.showThreads("All", 0, false);
				ShadowLog.clear();
			}
		}
		finally
		{
			// The stop flag plus the join end the churn thread before the test returns.
			wStop.set(true);
			wChurn.join();
		}
	}
}
