/*
 * Frees memory by asking the activity manager to kill background processes, then builds a message
 * about how much was freed. modify() runs kill(), which samples available memory before and after
 * the kills and stores the difference in static fields. The static getResultText() reads that
 * difference together with total memory parsed from /proc/meminfo, so it reflects only a kill()
 * made earlier. query() always reports 0.
 */
package com.prilaren.lazyslide.window.switchh.sub;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;
import android.util.Log;

import com.prilaren.lazyslide.window.switchh.ASwitch;
import com.prilaren.lazyslide.window.switchh.IStatus;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class AccelerateSwitch extends ASwitch {
	
	/**
	 * Static, so the last kill() result is shared with the static getResultText(). totalMemLong
	 * starts at 1, meaning "not read yet".
	 */
	private static long freeMemLong = 0;
	private static long totalMemLong = 1;
	private static String freeMem = "";

	public AccelerateSwitch(Context context) {
		super(context);
	}

	@Override
	public int query() {
		return 0;
	}
	
	@Override
	public IStatus.Ret<Integer> modify() {
		kill();
		return ret(true);
	}
	
	public static String getResultText() {
		totalMemLong = getTotalMemory();
		System.out.println("totalMemLong:"+totalMemLong);
		// The percentage is rounded up. With 209715200 bytes freed of 2147483648 total, 9.77
		// becomes 10, giving "10%". A zero or negative difference selects the first message
		// instead.
		long percentInt = (long) Math.ceil(freeMemLong * 100.0F / totalMemLong);
		if (percentInt <= 0) {
			return "Amazing! Your device is so fast!";
		} else {
			return String.format("%s RAM freed.Amazing! %s speed up!",
					freeMem, String.valueOf(percentInt) + "%");
		}

	}

	private static long getTotalMemory() {
		// Once getResultText() has stored a value other than 1, that value is returned and the
		// file is not read again.
		if (totalMemLong != 1) {
			return totalMemLong;
		}
		String memInfoPath = "/proc/meminfo";
		String firstLine;
		String[] parts;
		long totalMemory = 0;
		try {
			FileReader fileReader = new FileReader(memInfoPath);
			BufferedReader bufferedReader = new BufferedReader(
					fileReader, 8192);
			firstLine = bufferedReader.readLine();
			System.out.println(firstLine);
			// The first line has the form "MemTotal: <n> kB", so splitting on ":" and then "kB"
			// leaves the number padded with spaces. For example, "   2048000 " becomes 2048000,
			// then 2097152000 bytes. An IOException leaves the result at 0.
			parts = firstLine.split(":")[1].split("kB");
			int i = parts.length;
			for (int j = 0; j < i; j++) {
				String num = parts[j];
				Log.i(firstLine, num + "/t");
			}
			totalMemory = Long.valueOf(parts[0].replace(" ", ""))
					* 1024;
			bufferedReader.close();
		} catch (IOException e) {

		}
		return totalMemory;
	}
	
	public void kill() {
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> rList = mActivityManager.getRunningAppProcesses();
		int count = 0;
		// Sampling before and after makes freeMemLong the gain in available memory. It can be zero
		// or negative if memory was taken up in the meantime.
		long preMemSize = getAvailMemory(context);
		for (ActivityManager.RunningAppProcessInfo process : rList) {
			// 如果不是系统进程则杀死
			if (!process.processName.contains("com.android.system")) {
				// The switch's own process is skipped too. Every package hosted in each remaining
				// process is passed to killBackgroundProcesses.
				if (process.pid != android.os.Process.myPid()) {
					String pkgNameList[] = process.pkgList; // 获得运行在改进程的包名
					for (int j = 0; j < pkgNameList.length; j++) {
						count++;
						mActivityManager.killBackgroundProcesses(pkgNameList[j]);
					}
				}
			}
		}
		long afterMemSize = getAvailMemory(context);
		freeMemLong = (afterMemSize - preMemSize);
		// The difference is kept both raw and in the platform's human-readable size format,
		// because getResultText() uses both.
		freeMem = formatFileSize(freeMemLong);
	}
	
	private long getAvailMemory(Context context) {
		// 获取android当前可用内存大小
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem;
	}
	
	private String formatFileSize(long number) {
		return Formatter.formatFileSize(context, number);
	}
	
}
