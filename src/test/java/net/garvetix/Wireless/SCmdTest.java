package net.garvetix.Wireless;

import static org.junit.Assert.assertEquals;

import net.garvetix.SDSCObj.SDSCObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The card commands over a reader that answers nothing (the driver's library load is skipped under Robolectric). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "net.garvetix.tf")
public class SCmdTest {

	@Test
	public void aCommandWithNoAnswerFails() {
		SCmd cmd = new SCmd();
		cmd.setSD(new SDSCObj() {
			@Override
			public synchronized int SDSCTransmitEx(int hDev, byte[] CmdHead, int xJump, int CmdType, int DataType, byte[] r_Apdu) {
				return 0;
			}
		}, 1);
		assertEquals("a command the card did not answer is not taken as done", -1, cmd.getFreeSpace());
	}
}
