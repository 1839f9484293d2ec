/*
 * Replaces the reader's driver with one whose transApdu always returns SDSC_DEV_OP_ERROR, then
 * checks that SCmd.getFreeSpace over that reader gives -1. The Config lets Robolectric instrument
 * net.garvetix.tf.
 */
package net.garvetix.SDSCObj;

import static org.junit.Assert.assertEquals;

import net.garvetix.Wireless.SCmd;
import net.garvetix.tf.tfDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The reader's transfer over a driver whose transfer fails (its library load is skipped under Robolectric). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "net.garvetix.tf")
public class SDSCObjTest {

	@Test
	public void aTransferTheDriverFailsIsNoAnswer() {
		SDSCObj reader = new SDSCObj();
		reader.tfdrvjni = new tfDriver() {
			@Override
			public int transApdu(int hKey, byte[] hpSend, int dwSendLen, byte[] hpRecv, int[] dwRecvLen, int[] dwRetCode) {
				return SDSCObj.SDSC_DEV_OP_ERROR;
			}
		};
		SCmd cmd = new SCmd();
		// setSD binds the command layer to this reader with handle 1.
		cmd.setSD(reader, 1);
		assertEquals(-1, cmd.getFreeSpace());
	}
}
