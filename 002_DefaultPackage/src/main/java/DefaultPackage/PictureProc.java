/*
 * Background thread that takes folder paths from the window, scans them for images and reports
 * focal-length statistics. addCmd stores a path under the object lock; run wakes every loopMs,
 * swaps the list out under the same lock and calls exec for each path. exec gathers files through
 * FileReader and counts each focal-length description in a map. It then lists the results sorted
 * by focal length, then by count.
 */
package DefaultPackage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Worker thread that polls cmdList every loopMs ms, so scans never block the Swing thread.
 */
public class PictureProc extends Thread {
	boolean thread_run = true;
	int loopMs = 10;
	int pingRoad = 5;
	PhotoInfoMain mainWindow = null;
	volatile List<String> cmdList = null;

	public PictureProc(PhotoInfoMain mainWindow) {
		init();
		this.mainWindow = mainWindow;
		cmdList = new ArrayList<String>();
	}

	/**
	 * Accepts a path only when nothing is queued; otherwise the path is dropped and 執行中 is
	 * appended.
	 */
	public synchronized void addCmd(String cmd) {

		if (cmdList.size() == 0) {
			cmdList.add(cmd);
		} else
			showAppend("執行中");

	}

	public void init() {

	}

	@Override
	public void run() {
		while (thread_run) {

			try {
				Thread.sleep(loopMs);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (cmdList.size() > 0) {
					List<String> copyList;
					synchronized (this) { // 與 addCmd 不同時動到 cmdList
						// Swapping in a fresh list lets addCmd go on while the long exec calls run
						// outside the lock.
						copyList = cmdList;
						cmdList = new ArrayList<String>();
					}

					for (int i = 0; i < copyList.size(); i++) {
						exec(copyList.get(i));
					}
					copyList.clear();
					copyList = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Replaces the whole text area; the short sleep after each message paces updates to the Swing
	 * thread.
	 */
	public void showTotal(String text) {
		mainWindow.showText(text, false);

		try {
			Thread.sleep(loopMs);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void showAppend(String text) {
		mainWindow.showText(text, true);
		try {
			Thread.sleep(loopMs);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void exec(String cmd) {
		FileReader fileReader = new FileReader(this);
		PictureInfo pInfo = new PictureInfo();

		List<File> files = fileReader.getFileInDirectory(cmd);
		List<Info> focusList = new ArrayList<Info>();
		Map<String, Info> focusMap = new HashMap<String, Info>();

		
		showTotal("總共:" + files.size());
		for (int i = 0; i < files.size(); i++) {
			String focus = pInfo.getFocusInfo(files.get(i));
			if (!focus.equals("")) {
				if (!focusMap.containsKey(focus)) {
					focusMap.put(focus, new Info(focus));
				} else {
					// The map key is the description string, so "50 mm" and "50.0 mm" are counted
					// as separate entries.
					focusMap.get(focus).setCount(focusMap.get(focus).getCount() + 1);
				}
			}

			// Reports progress every 100 files: at i = 200 of 800 files it shows 25.0%.
			if (i % 100 == 0) {
				Double procRatio = i * 100.0 / files.size();
				showTotal("總共:" + files.size() + " 已執行:" + procRatio + "%");
				}

		}
		showTotal("總共:" + files.size() + " 已執行完畢");
		// 取出所有keys,並存放到List
		Iterator<String> it = focusMap.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			focusList.add(focusMap.get(key));
		}

		// 對焦距進行排序
		Collections.sort(focusList, new SortFocus());


		showAppend("焦距排序");
		// 顯示結果
		for (int i = 0; i < focusList.size(); i++) {
			String key = focusList.get(i).getFocus();
			int value = focusMap.get(key).getCount();
			showAppend("焦距:" + key + " 數量:" + value);
		}
		
		// 對數量進行排序
		Collections.sort(focusList, new SortCount());

		showAppend("數量排序");
		// 顯示結果
		for (int i = 0; i < focusList.size(); i++) {
			String key = focusList.get(i).getFocus();
			int value = focusMap.get(key).getCount();
			showAppend("數量:" + value + " 焦距:" + key);
		}

	}

}
