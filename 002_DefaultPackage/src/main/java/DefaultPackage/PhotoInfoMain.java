/*
 * Swing window where the user picks a file or folder and presses 分析 to queue it on the PictureProc
 * worker, which reports progress and sorted results back through showText. Every text-area change
 * runs on the event dispatch thread. The nested Info and comparators mirror the package-level
 * classes, and the worker uses the package-level ones.
 */
package DefaultPackage;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Comparator;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class PhotoInfoMain {
	
	class Info
	{
		private String focus;
		private int count;
		
		public Info(String focus,int count)
		{
			this.focus = focus;
			this.count = count;		
		}		
		public Info(String focus)
		{
			this.focus = focus;
			this.count = 1;		
		}
		public void setCount(int count)
		{
			this.count = count;
		}
		public String getFocus()
		{
			return this.focus;
		}
		/**
		 * Unlike the package-level Info, this parses the rest as an integer, so "50 mm" gives 50.
		 */
		public Integer getFocusNum() {
			String num = focus.substring(0, focus.length()-3);
			return Integer.parseInt(num);
		}
		public int getCount()
		{
			return count;
		}
		@Override
		public String toString() {
			return focus+" ("+count+")";
		}
	}
	
	/**
	 * 依照數量由大到小排序
	 *
	 */
	class CountFocus implements Comparator<Info> {
	  @Override
	  public int compare(Info o1, Info o2) {
	   // Subtracting o1's count from o2's puts larger counts first: counts 3 and 7 return 4, so
	   // the 7 sorts ahead.
	   return o2.getCount()-o1.getCount();
	  }
	}
	/**
	 * 依照焦距由小到大排序
	 *
	 */
	class SortFocus implements Comparator<Info> {
	  @Override
	  public int compare(Info o1, Info o2) {
	   // The result is negative when o1 has the smaller focal number, so shorter focal lengths
	   // come first.
	   return o1.getFocusNum()-o2.getFocusNum();
	  }
	}
	
	
	private JFrame frame;
	private JTextField textField;
	private JTextArea textArea;
	/**
	 * Built with this window so the worker can call showText; it runs apart from the Swing thread.
	 */
	private PictureProc pt = new PictureProc(this);

	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
	
		// Builds the window on the event dispatch thread, as Swing requires; a failure during
		// construction is only printed.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					PhotoInfoMain window = new PhotoInfoMain();
					window.frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 用在非主要線程上面
	 */
	public void showText(String text,Boolean isAppend) {
		// true adds a line, false replaces all text; either way a newline is appended. The change
		// runs on the event dispatch thread, in the order of the calls.
		EventQueue.invokeLater(() -> {
		if(isAppend)
		{
			textArea.append(text+"\n");
		}
		else
		{
			textArea.setText(text+"\n");
		}
		});
	}
	
	/**
	 * Create the application.
	 */
	public PhotoInfoMain() {		
		//執行緒啟動
		pt.start();
		// The worker starts first, but it only touches the window after the analyse button has
		// queued a command.
		initialize();
	}
	
	
	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frame = new JFrame();
		frame.setBounds(100, 100, 559, 562);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Null layout: each component is placed by the absolute bounds set below.
		frame.getContentPane().setLayout(null);
		
		JLabel pathLabel = new JLabel("路徑");
		pathLabel.setBounds(16, 13, 40, 16);
		frame.getContentPane().add(pathLabel);
		
		textField = new JTextField();
		textField.setBounds(58, 6, 346, 31);
		frame.getContentPane().add(textField);
		textField.setColumns(10);
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(6, 41, 547, 487);
		frame.getContentPane().add(scrollPane);
		
		textArea = new JTextArea();
		scrollPane.setViewportView(textArea);
				
		JButton chooseButton = new JButton("選擇路徑");
		chooseButton.setBounds(402, 8, 82, 29);
		frame.getContentPane().add(chooseButton);
		chooseButton.addActionListener(new ActionListener(){  
            public void actionPerformed(ActionEvent e){  
                JFileChooser jfc=new JFileChooser();                
                // Both files and folders can be chosen, because the scan accepts either.
                jfc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);      
                jfc.showDialog(new JLabel(), "選擇");  
                File file=jfc.getSelectedFile();  
                // 取消選擇時不會有檔案
                if (file != null) {
                    textField.setText(file.getPath());
                }
            }  
        });
		
		JButton analyseButton = new JButton("分析");
		analyseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {		
				String filePath = textField.getText();
				// Passes the raw text, even if it is empty or typed by hand; the worker ignores it
				// while an earlier path is still queued.
				pt.addCmd(filePath);				
			}
		});
		analyseButton.setBounds(477, 8, 76, 29);
		frame.getContentPane().add(analyseButton);
	
	
	}
}
