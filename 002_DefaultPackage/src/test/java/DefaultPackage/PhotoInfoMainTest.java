/*
 * Drives the photo-info Swing window end to end. It starts the program, waits for a visible frame
 * and records every nested component. Each test then fills the path field, clicks the button
 * labelled 分析, waits for a known final line in the text area and compares the whole report.
 * Teardown clears thread_run on every PictureProc thread and disposes the frame.
 */
package DefaultPackage;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

public class PhotoInfoMainTest {
	private JFrame frame;
	private final List<Component> parts = new ArrayList<Component>();

	@BeforeClass
	public void open() throws Exception {
		PhotoInfoMain.main(new String[0]);
		// The frame is polled up to 100 times at 100 ms, about ten seconds in all.
		for (int i = 0; i < 100 && frame == null; i++) {
			Thread.sleep(100);
			for (Frame f : Frame.getFrames())
				if (f instanceof JFrame && f.isVisible()) frame = (JFrame) f;
		}
		collect(frame.getContentPane());
	}

	private void collect(Container c) {
		for (Component p : c.getComponents()) {
			parts.add(p);
			// Components are collected depth first, so find returns the first match in that order.
			if (p instanceof Container) collect((Container) p);
		}
	}

	private <T> T find(Class<T> type) {
		for (Component p : parts) if (type.isInstance(p)) return type.cast(p);
		return null;
	}

	private String analyse(String path, String lastLine) throws Exception {
		// invokeAndWait runs the edit and the click on the event dispatch thread and returns only
		// after both.
		SwingUtilities.invokeAndWait(() -> {
			find(JTextField.class).setText(path);
			for (Component p : parts)
				if (p instanceof AbstractButton && "分析".equals(((AbstractButton) p).getText()))
					((AbstractButton) p).doClick();
		});
		JTextArea area = find(JTextArea.class);
		// The report arrives asynchronously, so this polls for about ten seconds until the text
		// ends with the expected line. On timeout the partial text is returned and shows up in the
		// failed assertion.
		for (int i = 0; i < 100 && !area.getText().endsWith(lastLine + "\n"); i++) Thread.sleep(100);
		return area.getText();
	}

	@Test
	public void countsFocalLengthsOfAFolder() throws Exception {
		String text = analyse("src/test/resources/photos", "數量:1 焦距:50 mm");
		Assert.assertEquals(text, "總共:5 已執行完畢\n焦距排序\n焦距:18 mm 數量:2\n焦距:35 mm 數量:1\n焦距:50 mm 數量:1\n"
				+ "數量排序\n數量:2 焦距:18 mm\n數量:1 焦距:35 mm\n數量:1 焦距:50 mm\n");
	}

	/**
	 * This runs after the folder test on the same window, and the assertion expects the earlier
	 * report to be replaced.
	 */
	@Test(dependsOnMethods = "countsFocalLengthsOfAFolder")
	public void missingPathCountsNothing() throws Exception {
		Assert.assertEquals(analyse("no/such/folder", "數量排序"), "總共:0 已執行完畢\n焦距排序\n數量排序\n");
	}

	/**
	 * alwaysRun makes the cleanup happen even when a test fails.
	 */
	@AfterClass(alwaysRun = true)
	public void close() {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof PictureProc) ((PictureProc) t).thread_run = false;
		if (frame != null) frame.dispose();
	}
}
