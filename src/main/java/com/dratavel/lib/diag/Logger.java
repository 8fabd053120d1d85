package com.dratavel.lib.diag;

import android.util.Log;

import java.util.Arrays;
import java.util.Date;

public class Logger
{
	public static final byte ERROR = 0;
	public static final byte WARNING = 1;
	public static final byte INFO = 2;

	private String mCurrMethod;
	private String mCurrClass;
	private long mStartTime;
	private long mEndTime;


	public Logger(String pClass, String pMethod)
	{
		mCurrClass = pClass;
		mCurrMethod = pMethod;
	}


	/**
	 * @param pLogCall Whether the call into the method should be logged
	 */
	public Logger(String pClass, String pMethod, boolean pLogCall)
	{
		mCurrClass = pClass;
		mCurrMethod = pMethod;
		if (pLogCall)
		{
			log(INFO, mCurrClass, mCurrMethod, "Called");
		}
	}


	/**
	 * Creates the logger and logs pMsg as an INFO message.
	 */
	public Logger(String pClass, String pMethod, String pMsg)
	{
		mCurrClass = pClass;
		mCurrMethod = pMethod;
		log(INFO, mCurrClass, mCurrMethod, pMsg);
	}


	/**
	 * Log an INFO message
	 */
	public void info(String pMsg)
	{
		log(INFO, mCurrClass, mCurrMethod, pMsg);
	}


	/**
	 * Log an ERROR message
	 */
	public void error(String pMsg)
	{
		log(ERROR, mCurrClass, mCurrMethod, pMsg);
	}

	/**
	 * Log a WARNING message
	 */
	public void warn(String pMsg)
	{
		log(WARNING, mCurrClass, mCurrMethod, pMsg);
	}


	/**
	 * Logs a message as an ERROR, WARNING or INFO; unknown types are logged as INFO
	 *
	 * @param pType ERROR, WARNING or INFO
	 */
	private void log(byte pType, String pClassName, String pMethodName, String pMsg)
	{
		String wCatPrefix = "DRATAVEL";
		// Every line is tagged DRATAVEL, e.g. "[p_sample_school] Cls.meth: msg".
		String wMsg = "[p_sample_school] " + pClassName + "." + pMethodName + ": ";
		wMsg+= pMsg;

		switch (pType)
		{
			case  ERROR:
				Log.e(wCatPrefix, wMsg);
				break;
			case  WARNING:
				Log.w(wCatPrefix, wMsg);
				break;
			case INFO:
			default:
				Log.i(wCatPrefix, wMsg);
				break;
		}
	}

	/**
	 * Start the timer
	 */
	public void startTimer()
	{
		mStartTime = (new Date()).getTime();
	}


	/**
	 * Stop the timer and log the difference
	 */
	public void endTimer(String pMsg)
	{
		mEndTime = (new Date()).getTime();
		long wTotal = mEndTime - mStartTime;
		// No separator is added: "Load took " with 250 ms gives "Load took 250".
		log(WARNING, mCurrClass, mCurrMethod, pMsg + wTotal);
	}


	/**
	 * Lists the running threads.
	 *
	 * @param pMillis The number of milliseconds to wait before grabbing the threads
	 * @param pUserThreadsOnly Whether to show only *our* threads
	 * @return The number of active threads
	 */
	public int showThreads(String pMsg, long pMillis, boolean pUserThreadsOnly)
	{
		if (pMillis > 0)
		{
			log(INFO, mCurrClass, mCurrMethod, "Sleeping for " + pMillis + "ms");

			// An interrupted or failed sleep is only logged; the threads are still listed.
			try
			{
				Thread.sleep(pMillis);
			}
			catch (Exception exc)
			{
				log(ERROR, mCurrClass, mCurrMethod, "Exc: " + exc.getMessage());
			}
		}

		// This count, not the filtered counter, is what the method returns.
		int wNumb = Thread.activeCount();
		// activeCount is only an estimate; enumerate copies at most array-length threads into the
		// array and returns how many it copied, so the slots of threads that ended are cut off.
		Thread[] threadArray = new Thread[Thread.activeCount()];
		threadArray = Arrays.copyOf(threadArray, Thread.enumerate(threadArray));
		int counter = 0;
		for (Thread wThread : threadArray)
		{
			if (pUserThreadsOnly)
			{
				String wThreadName = wThread.getName();
				// Only threads with the default "Thread-N" name count as user threads; threads
				// given their own names are left out.
				if (wThreadName.startsWith("Thread-"))
				{
					// Drops the seven-character "Thread-" prefix, so "Thread-12" is logged as
					// "12".
					wThreadName = wThreadName.substring(7);
					log(INFO, mCurrClass, mCurrMethod, counter + " >" + wThreadName + "<");
					counter++;
				}
			}
			else
			{
				log(INFO, mCurrClass, mCurrMethod, counter + " >" + wThread.getName() + "<");
				counter++;
			}
		}
		if (pUserThreadsOnly)
		{
			if (counter == 0)
			{
				log(INFO, mCurrClass, mCurrMethod, pMsg + ", No user threads running");
			}
			else
			{
				log(INFO, mCurrClass, mCurrMethod, pMsg + ", " + counter + " user threads running");
			}
		}
		else
		{
			log(INFO, mCurrClass, mCurrMethod, pMsg + ", " + wNumb + " User and System Threads running");
		}
		return wNumb;
	}
}
