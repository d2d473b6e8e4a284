/*
 * Drives one shared niofileout, created in setup with a 2048 buffer size and closed in teardown.
 * The tests append through outString, NewOut and the static out, then read files back with read
 * and ReadFile. testNioRead has priority 1, so under TestNG's default priority of 0 it runs after
 * the other tests and sees the files they already appended to. Only testNioRead asserts file
 * content; the other tests print timings or text.
 */
package test.File;

import java.nio.charset.StandardCharsets;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import rmi.File.fileout;
import rmi.File.niofileout;

public class testniofileout {
	String ClassName = this.getClass().getSimpleName();
	niofileout fout = null;
	/**
	 * Passed as the append flag to every write in this class.
	 */
	boolean isAppend = true;

	@AfterClass
	public void AfterClass() {
		System.out.println(ClassName + " AfterClass");

		fout.close();
		fout = null;
	}

	@BeforeClass
	public void BeforClass() {
		System.out.println(ClassName + " BeforClass");
		fout = new niofileout();
		fout.setBufferSize(2048);
		System.out.println(ClassName + " BeforClass end");

	}

	@Test
	public void testAccessFile() {

		String strs = "我是小布";
		System.out.println("====  gzip 寫檔 =======");
		fileout.gzipout("tmp.tar.gz", strs, "UTF-8", isAppend);
		System.out.println("====  gzip 讀檔 =======");
		// A niofileout is held through the fileout type here, so gzipread is called on the
		// subclass instance.
		fileout r = new niofileout();
		String tmp = r.gzipread("tmp.tar.gz", "UTF-8");
		System.out.println(tmp);
		r.close();

	}

	@Test(priority = 1)
	public void testNioRead() {

		String strs = "BigScience專案是在去年5月正式啟動，有賴來自全球60個國家、逾250個機構，以及超過1,000名研究人員的貢獻，最後由法國超級電腦Jean Zay執行117天的訓練，才於今年7月完成了BLOOM模型。BLOOM模型可理解46種語言及13種程式語言，包含法文、西班牙文、越南文、中文或多種印度及非洲語言，大約只有超過30%的訓練資料為英文，因此，現在使用者只要選擇一種語言，就能要求BLOOM撰寫食譜、翻譯或摘要，也能要求BLOOM撰寫程式碼。這是目前全球所開源的最大語言模型，而且儘可能地透明化，公開了所用來訓練的資料，開發時曾面臨的困境，以及評估其效能的方式。不過，BLOOM模型也具備其它大型語言模型的缺點，可能藏匿了不準確或是有偏見的語言，但一來該專案採用新的《負責任AI許可》（Responsible AI License），避免被應用於諸如執法機構或醫療照護等高風險的領域，也禁止它被用來傷害、欺騙、剝削或冒充他人，二來Hugging Face認為開源將能讓AI社群協助改善該模型。當初OpenAI曾說不釋出模型或程式碼的原因是擔心模型遭到濫用，雖然BigScience專案啟用了《負責任AI許可》，然而它只是個類似服務條款的協議，亦無法令上的保護，或許還是難逃被濫用的命運，但Hugging Face認為，有一個良好的開源語言模型，將會替相關研究帶來深遠的影響。";

		int numOfFiles = 10;
		int count = 100;

		System.out.println("================== testNioWrite =======================");

		// First appends 100 numbered lines, x from 0 to 99, to each of test0.txt through test9.txt
		// without timing; the timed loop below appends the same lines again.
		for (int x = 0; x < count; x++) {
			for (int i = 0; i < numOfFiles; i++) {

				fout.outString("test" + i + ".txt", x + strs + "\n", "UTF-8", isAppend);

			}
		}

		System.out.println("================== testNioRead =======================");

		long s = System.currentTimeMillis();
		System.out.println("================== 1 =======================");
		for (int x = 0; x < count; x++) {
			for (int i = 0; i < numOfFiles; i++) {

				fout.outString("test" + i + ".txt", x + strs + "\n", "UTF-8", isAppend);

			}
		}
		long total = System.currentTimeMillis() - s;
		System.out.println("fout.outString():" + total + " ms");

		System.out.println("================== 2 =======================");
		s = System.currentTimeMillis();
		for (int i = 0; i < numOfFiles; i++) {
			String str = fout.read("test" + i + ".txt");
			// The expected value is the single line with x = 99, which is the last line appended
			// to each file.
			Assert.assertEquals(str, "99"+ strs+ "\n", "context do not match");
		}
		total = System.currentTimeMillis() - s;
		System.out.println("fout.read():" + total + " ms");
		
		System.out.println("================== 3 reset =======================");
		s = System.currentTimeMillis();
		
		// reset is called before the NewOut loop, and the same last-line assertion is checked
		// afterwards; the printed time covers both the writes and the reads.
		fout.reset();
		
		for (int x = 0; x < count; x++) {
			for (int i = 0; i < numOfFiles; i++) {

				fout.NewOut("test" + i + ".txt", x + strs + "\n", "UTF-8", isAppend);
			}
		}
		for (int i = 0; i < numOfFiles; i++) {
			String str = fout.read("test" + i + ".txt");
			Assert.assertEquals(str, "99"+ strs+ "\n", "context do not match");
		}
		
		total = System.currentTimeMillis() - s;
		System.out.println("fout.read():" + total + " ms");
		
	}

	@Test
	public void testNioWrite() {
		System.out.println("================== testNioWrite =======================");

		int count = 10000;

		String strs = "我是小布9898";

		strs = "BigScience專案是在去年5月正式啟動，有賴來自全球60個國家、逾250個機構，以及超過1,000名研究人員的貢獻，最後由法國超級電腦Jean Zay執行117天的訓練，才於今年7月完成了BLOOM模型。BLOOM模型可理解46種語言及13種程式語言，包含法文、西班牙文、越南文、中文或多種印度及非洲語言，大約只有超過30%的訓練資料為英文，因此，現在使用者只要選擇一種語言，就能要求BLOOM撰寫食譜、翻譯或摘要，也能要求BLOOM撰寫程式碼。這是目前全球所開源的最大語言模型，而且儘可能地透明化，公開了所用來訓練的資料，開發時曾面臨的困境，以及評估其效能的方式。不過，BLOOM模型也具備其它大型語言模型的缺點，可能藏匿了不準確或是有偏見的語言，但一來該專案採用新的《負責任AI許可》（Responsible AI License），避免被應用於諸如執法機構或醫療照護等高風險的領域，也禁止它被用來傷害、欺騙、剝削或冒充他人，二來Hugging Face認為開源將能讓AI社群協助改善該模型。當初OpenAI曾說不釋出模型或程式碼的原因是擔心模型遭到濫用，雖然BigScience專案啟用了《負責任AI許可》，然而它只是個類似服務條款的協議，亦無法令上的保護，或許還是難逃被濫用的命運，但Hugging Face認為，有一個良好的開源語言模型，將會替相關研究帶來深遠的影響。";

		int numOfFiles = 10;

		long s = System.currentTimeMillis();
		
		System.out.println("================== 1 =======================");
		// Appends 10000 lines to each of ten files, 100000 outString calls in all.
		for (int x = 0; x < count; x++) {
			for (int i = 0; i < numOfFiles; i++) {

				fout.outString("test" + i + ".txt", x + strs + "\n", "UTF-8", isAppend);

			}
		}

	}

	@Test(priority = 0)
	public void testNioEffect() {
		System.out.println("================== testNioEffect =======================");

		int count = 100;

		String strs = "我是小布9999";
		System.out.println("================== 0 =======================");
		// Ten rounds interleave the three write paths on testR0.txt. Each line is tagged with its
		// round and a path number: 0 for outString, 1 for NewOut and 2 for the static out. Each
		// line therefore shows which path wrote it and in which round.
		for (int i = 0; i < 10; i++) {

			fout.outString("testR0.txt", strs + " " + i + "," + 0 + "\n", "UTF-8", isAppend);
			fout.NewOut("testR0.txt", strs + " " + i + "," + 1 + "\n", "UTF-8", isAppend);
			niofileout.out("testR0.txt", strs + " " + i + "," + 2 + "\n", "UTF-8", isAppend);
		}

		StringBuilder sb = new StringBuilder();
		// sb holds 100 copies of the first string; each timed loop below appends it 100 times to
		// test0.txt, prefixed by x, because numOfFiles is 1.
		for (int x = 0; x < count; x++) {
			sb.append(strs);
		}
		strs = "我是小布9898";

		int numOfFiles = 1;

		long s = System.currentTimeMillis();
		
		System.out.println("================== 1 =======================");
		for (int x = 0; x < count; x++) {
			for (int i = 0; i < numOfFiles; i++) {

				fout.outString("test" + i + ".txt", x + sb.toString() + "\n", "UTF-8", isAppend);

			}
		}

		long total = System.currentTimeMillis() - s;
		System.out.println("fout.outString():" + total + " ms");

		System.out.println("================== 2 =======================");

		strs = "我是小布8888";
		s = System.currentTimeMillis();

		for (int x = 0; x < count; x++) {
			for (int i = 0; i < numOfFiles; i++) {

				// Same load as phase 1 but through the static out, so the two printed times
				// compare instance and static writes.
				niofileout.out("test" + i + ".txt", x + sb.toString() + "\n", "UTF-8", isAppend);
			}
		}

		total = System.currentTimeMillis() - s;
		System.out.println("fileout.out():" + total + " ms");

		System.out.println("================== 3 =======================");
		strs = "我是小布7777";
		s = System.currentTimeMillis();

		for (int x = 0; x < count; x++) {
			for (int i = 0; i < numOfFiles; i++) {

				// The third phase repeats the load through NewOut.
				fout.NewOut("test" + i + ".txt", x + sb.toString() + "\n", "UTF-8", isAppend);
			}

		}

		total = System.currentTimeMillis() - s;
		System.out.println("fileout.NewOut():" + total + " ms");

	}

	@Test
	public void TestReadFiles() {
		// Reads ./mem.txt, relative to the working directory, as raw bytes and decodes them as
		// UTF-8 for printing.
		byte[] all = fout.ReadFile("./mem.txt");

		String str = new String(all, StandardCharsets.UTF_8);
		System.out.println("testReadObjectContext:" + str);
	}
}
