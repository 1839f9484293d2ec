/*
 * Runs SCmd and btkeyIO against two readers defined here. Card records each command and answers
 * with answerLen zero bytes and a status word; FileCard keeps a map of files keyed by two-byte ID
 * that select, read, length, update and delete act on. Tests read the recorded commands to check
 * header length, offsets and payload, or read the map to check what was written.
 */
package net.garvetix.Wireless;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.garvetix.SDSCObj.SDSCObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The card commands (SCmd, and btkeyIO for the Bluetooth key) over readers made here (the driver's library load is skipped under Robolectric). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "net.garvetix.tf")
public class SCmdTest {

	/** A card that keeps each command it is sent and answers each with {@code answerLen} zero bytes and {@code sw}. */
	static class Card extends SDSCObj {
		/**
		 * Each entry holds the first CmdType bytes, copied so a later reuse of the caller's buffer
		 * cannot change it.
		 */
		final List<byte[]> sent = new ArrayList<>();
		int answerLen;
		/**
		 * Sent high byte first: 0x6A82 becomes 0x6A then 0x82.
		 */
		int sw = 0x9000;

		@Override
		public synchronized int SDSCTransmitEx(int hDev, byte[] CmdHead, int xJump, int CmdType, int DataType, byte[] r_Apdu) {
			sent.add(Arrays.copyOf(CmdHead, CmdType));
			Arrays.fill(r_Apdu, 0, answerLen, (byte) 0);
			r_Apdu[answerLen] = (byte) (sw >> 8);
			r_Apdu[answerLen + 1] = (byte) sw;
			// The reply length counts the status bytes, so r_Apdu needs answerLen+2 room.
			return answerLen + 2;
		}
	}

	/** A card of files: select, read (B0), length (B1), update (D6) and delete (60) work on them; the rest just succeeds. */
	static class FileCard extends SDSCObj {
		final Map<Integer, byte[]> files = new HashMap<>();
		int current;

		@Override
		public synchronized int SDSCTransmitEx(int hDev, byte[] c, int xJump, int len, int DataType, byte[] r) {
			// P1P2 is the file offset: bytes 0x01, 0x2C give 300.
			int ins = c[1] & 0xFF, p1p2 = (c[2] & 0xFF) << 8 | (c[3] & 0xFF), n = 0;
			byte[] file = files.containsKey(current) ? files.get(current) : new byte[0];
			// A4 with P1 9 answers four data bytes, left as r already held them.
			if (ins == 0xA4 && c[2] == 9) {
				n = 4;
			} else if (ins == 0xA4 && c[2] == 0 && c[4] == 2) {
				current = (c[5] & 0xFF) << 8 | (c[6] & 0xFF);
			} else if (ins == 0xB0) {
				// The read is clamped to what the file holds: a 300-byte file at offset 255 with
				// Le 255 gives 45 bytes, and an offset past the end gives 0.
				n = Math.max(0, Math.min(c[4] & 0xFF, file.length - p1p2));
				System.arraycopy(file, p1p2, r, 0, n);
			} else if (ins == 0xB1) {
				// Length goes low byte first: 300 gives 0x2C, 0x01.
				r[0] = (byte) file.length;
				r[1] = (byte) (file.length >> 8);
				n = 2;
			} else if (ins == 0xD6) {
				// An update grows the file to offset plus Lc, zero-filling any gap.
				file = Arrays.copyOf(file, Math.max(file.length, p1p2 + (c[4] & 0xFF)));
				System.arraycopy(c, 5, file, p1p2, c[4] & 0xFF);
				files.put(current, file);
			} else if (ins == 0x60) {
				// Delete takes the ID from the data bytes, not from the current file.
				files.remove((c[5] & 0xFF) << 8 | (c[6] & 0xFF));
			}
			// Every command ends with 90 00, so instructions not handled above succeed with no
			// data.
			r[n] = (byte) 0x90;
			r[n + 1] = 0;
			return n + 2;
		}
	}

	private static SCmd over(Card card) {
		SCmd cmd = new SCmd();
		cmd.setSD(card, 1);
		return cmd;
	}

	/**
	 * Bytes run 1, 2, 3…, so the data differs from the zero-filled answers.
	 */
	private static byte[] counting(int len) {
		byte[] data = new byte[len];
		for (int i = 0; i < len; i++)
			data[i] = (byte) (i + 1);
		return data;
	}

	@Test
	public void aCommandWithNoAnswerFails() {
		SCmd cmd = new SCmd();
		cmd.setSD(new SDSCObj() {
			@Override
			public synchronized int SDSCTransmitEx(int hDev, byte[] CmdHead, int xJump, int CmdType, int DataType, byte[] r_Apdu) {
				// Zero bytes back means not even a status word.
				return 0;
			}
		}, 1);
		assertEquals("a command the card did not answer is not taken as done", -1, cmd.getFreeSpace());
	}

	@Test
	public void sm3SendsEveryByteAfterItsTwoLengthBytes() {
		Card card = new Card();
		card.answerLen = 32;
		SCmd cmd = over(card);
		byte[] block = counting(64);
		cmd.Sm3update(block, 0, 64);
		byte[] update = card.sent.get(0);
		// A 6-byte header before the data; for getE the 32-byte prefix plus the 3-byte message
		// gives 35, which byte 5 carries.
		assertEquals(6 + 64, update.length);
		assertArrayEquals(block, Arrays.copyOfRange(update, 6, 70));

		byte[] message = counting(3);
		cmd.getE(new byte[32], message);
		byte[] last = card.sent.get(card.sent.size() - 1);
		assertEquals(6 + 35, last.length);
		assertEquals(35, last[5]);
		assertArrayEquals(message, Arrays.copyOfRange(last, 6 + 32, 6 + 35));
	}

	@Test
	public void symmetricCommandsAreAsLongAsTheirData() {
		Card card = new Card();
		card.answerLen = 128;
		byte[] src = counting(128);
		over(card).symCalcu(src, null, 0, 0, 2);
		// Mode 2 sends all 128 bytes in one command after an 8-byte header.
		assertEquals("SM4 ECB sends one 128-byte chunk", 8 + 128, card.sent.get(0).length);
		assertArrayEquals(src, Arrays.copyOfRange(card.sent.get(0), 8, 136));

		card.sent.clear();
		// In mode 0, 136 bytes go out as two commands, and the second carries the last 8.
		over(card).symCalcu(counting(136), null, 0, 0, 0);
		assertEquals(2, card.sent.size());
		assertEquals("the 24-byte triple DES tail sends its 8 bytes", 8 + 8, card.sent.get(1).length);
	}

	@Test
	public void rsaPublicKeyCalculationSendsItsInput() {
		Card card = new Card();
		card.answerLen = 128;
		byte[] signature = counting(128);
		over(card).rsaPubkeyCalcu(1, 1, signature);
		// The input follows a 5-byte header.
		assertArrayEquals(signature, Arrays.copyOfRange(card.sent.get(0), 5, 133));
	}

	@Test
	public void a1024BitEncryptionAfterA2048BitVerifyIsPadded() {
		Card card = new Card();
		card.answerLen = 256;
		SCmd cmd = over(card);
		// The 2048-bit call leaves state in cmd; the 1024-bit call after it must still return a
		// result.
		cmd.rsaPubkeyCalcu(1, counting(256));
		card.answerLen = 128;
		assertNotNull(cmd.rsaPubkeyCalcu(0, counting(20)));
	}

	@Test
	public void aP12ThatCannotBeReadIsNotImported() {
		FileCard files = new FileCard();
		SCmd cmd = new SCmd();
		cmd.setSD(files, 1);
		// A hundred counting bytes are no readable P12, so the import fails and neither the public
		// key file 0x00FF nor the certificate file 0x0F01 is written.
		assertFalse(cmd.importP12("c1", 1, counting(100), "1234".getBytes()));
		assertNull("no public key is written", files.files.get(0x00FF));
		assertNull("no certificate is written", files.files.get(0x0F01));
	}

	@Test
	public void dataAndIvsAreSentWhole() {
		FileCard files = new FileCard();
		SCmd cmd = new SCmd();
		cmd.setSD(files, 1);
		cmd.selectFile(0x0F01);
		byte[] data = counting(300);
		// 300 bytes exceed one Lc byte's 255, so importData must split them into several D6
		// writes; FileCard's updates then rebuild all 300.
		assertEquals(0, cmd.importData(data, data.length));
		assertArrayEquals(data, files.files.get(0x0F01));

		Card card = new Card();
		over(card).importCbcIv(counting(8), 1);
		assertEquals("an 8-byte IV", 5 + 8, card.sent.get(0).length);
	}

	@Test
	public void aFileIsReadToItsEndAndAMissingOneIsNull() {
		FileCard files = new FileCard();
		files.files.put(0x0F01, counting(100));
		files.files.put(0x0F02, counting(300));
		SCmd cmd = new SCmd();
		cmd.setSD(files, 1);
		byte[] read = new byte[300];
		cmd.selectFile(0x0F01);
		assertEquals(100, cmd.keyReadCurrFile(read, 0, 100));
		cmd.selectFile(0x0F02);
		// Reading 300 bytes needs a second B0 for the 45-byte tail past the first 255.
		assertEquals("with its tail", 300, cmd.keyReadCurrFile(read, 0, 300));

		Card card = new Card();
		// A 6A82 status makes readFile return null.
		card.sw = 0x6A82;
		assertNull(over(card).readFile(new byte[] {0x0F, 0x03}, 100));
	}

	@Test
	public void containersAreCreatedAndDeletedInTheIndex() {
		FileCard files = new FileCard();
		SCmd cmd = new SCmd();
		cmd.setSD(files, 1);
		for (String name : new String[] {"c1", "c2", "c3"}) {
			assertEquals(0, cmd.SelectContainer(name, true));
		}
		assertEquals("a new container is found in the index", 0, cmd.SelectContainer("c2", false));

		assertEquals(0, cmd.deleteContainer("c1"));
		assertEquals(0, cmd.deleteContainer("c3"));
		// After deleting c1 and c3, c2 must still be found, while c3 gives -3.
		assertEquals("the container after a cleared entry stays", 0, cmd.SelectContainer("c2", false));
		assertEquals(-3, cmd.SelectContainer("c3", false));
	}

	@Test
	public void theKeyWritesAFileAndReadsTheCertificateAskedFor() throws Exception {
		Card card = new Card();
		// Each reply carries two data bytes before 90 00.
		card.answerLen = 2;
		btkeyIO key = new btkeyIO(card, 1);
		key.getCert(0, zfinfo.iSign);
		// Bytes 5 and 6 of the first command name the file that getCert chose for iSign.
		assertArrayEquals("the signing certificate's file", new byte[] {0x0F, 0x02}, Arrays.copyOfRange(card.sent.get(0), 5, 7));

		card.sent.clear();
		key.keywriteFile(0x0F01, counting(300), 0, 300);
		assertArrayEquals(new byte[] {0x00, (byte) 0xD6, 0, 0}, Arrays.copyOf(card.sent.get(0), 4));
		byte[] data = counting(10);
		key.keywriteFile(0x0F01, data, 4, data.length);
		byte[] last = card.sent.get(card.sent.size() - 1);
		// A 10-byte write at offset 4 sends 00 D6 00 04 0A with the data after it.
		assertArrayEquals("a short write at offset 4", new byte[] {0x00, (byte) 0xD6, 0, 4, 10}, Arrays.copyOf(last, 5));
		assertArrayEquals(data, Arrays.copyOfRange(last, 5, 15));
	}
}
