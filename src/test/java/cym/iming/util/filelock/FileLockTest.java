/*
 * Round-trips a string through EncryptOperate and DecryptOperate, then checks that altered
 * ciphertext, plain text and a locked object of a foreign class are all refused. A refusal passes
 * as either a null result or any thrown exception.
 */
package cym.iming.util.filelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import cym.iming.util.filelock.symmetry.EncryptInlet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import org.junit.Test;

/** The file lock: what is encrypted decrypts to the same text; changed ciphertext does not. */
public class FileLockTest {

	@Test
	public void encryptedTextDecryptsBackAndTamperedTextDoesNot() throws Exception {
		String plain = "JVBERi0xLjQK 单据 PDF 内容";
		String locked = EncryptOperate.getPdfEncryptFile(plain);
		assertNotEquals(plain, locked);
		assertEquals(plain, DecryptOperate.getPdfDecryptFile(locked));

		char[] c = locked.toCharArray();
		int i = c.length / 2;
		// Replaces the middle character with 'A', or with 'B' when it already is 'A', so the text
		// always changes; a 41-character string changes index 20.
		c[i] = c[i] == 'A' ? 'B' : 'A';
		try {
			assertNull(DecryptOperate.getPdfDecryptFile(new String(c)));
		} catch (Exception expected) {
			// a broken block or padding is refused as well
		}
		try {
			DecryptOperate.getPdfDecryptFile("not a locked file");
			fail("plain text is not a locked file");
		} catch (Exception expected) {
		}
	}

	@Test
	public void aLockedObjectOfAnotherClassIsNotRead() throws Exception {
		String locked = EncryptInlet.encrypDESedeObject(new NotAFileLockClass());
		try {
			DecryptOperate.getPdfDecryptFile(locked);
			fail("only the file lock's own classes are read");
		} catch (Exception expected) {
		}
		// Only readObject sets this static flag, so it stays false unless deserialization reached
		// NotAFileLockClass's own fields.
		assertFalse("a class outside the file lock was read", NotAFileLockClass.read);
	}

	static class NotAFileLockClass implements Serializable {
		static boolean read;

		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
			in.defaultReadObject();
			read = true;
		}
	}
}
