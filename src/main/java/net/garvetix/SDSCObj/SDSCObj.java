/*
 * Drives an SD smart card device through the native tfDriver wrapper. SDSCConnectDev opens two
 * handles on one path: one carries commands, and a background thread reads from the other every 50
 * ms until SDSCDisconnectDev sets exitScan. SDSCTransmitEx sends commands over the first handle.
 * SDSCListDevs finds device paths through the driver below KitKat and through the app's external
 * storage directories from KitKat on. The command handle fd is static, so every instance shares
 * it, while fd2 and the two drivers belong to each instance.
 */
package net.garvetix.SDSCObj;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import net.garvetix.tf.tfDriver;

public class SDSCObj {
	
	public  static final String TAG = "net.garvetix.SDSCObj.SDSCObj";
	private static boolean SDSC_Valid = false;
	/**
	 * Holds -1 before any connect; SDSCConnectDev sets it, and puts it back to -1 when the
	 * heartbeat handle cannot be opened.
	 */
	private static int fd = -1;
	private static String strDev = new String();
	tfDriver tfdrvjni = new tfDriver();
	tfDriver tfdrvjniHeart = new tfDriver();
	byte[] writeData = new byte[SectorDataCnt];
	byte[] readData = new byte[SectorDataCnt];
	/**
	 * Stop flag for the heartbeat thread; it is volatile so the thread's loop sees a write that
	 * SDSCDisconnectDev makes on another thread.
	 */
	private volatile boolean exitScan = false;

	
	int fd2 = 0;

	public synchronized int SDSCConnectDev(String strDev)
			throws UnsupportedEncodingException {
		// The length passed down is pathBytes.length, the byte count of the path in the default charset.
		byte[] pathBytes = strDev.getBytes();
		Log.i(TAG, "+++path Len before so: " + Integer.toString(pathBytes.length));
		fd = tfdrvjni.SDDevConnectL(pathBytes, pathBytes.length);
		if (fd == -1) {
			throw new SDSCException("SDSCConnectDev error", SDSC_PARAM_ERROR);
		}
		
		// A second handle on the same path keeps heartbeat reads off the command handle. If this
		// call fails, fd is closed before the exception is thrown.
		fd2 = tfdrvjniHeart.SDDevConnectL(pathBytes, pathBytes.length);
		if(fd2 == -1){
			tfdrvjni.SDDevDisConnect(fd);
			fd = -1;
			throw new SDSCException("SDSCConnectDevHeart error", SDSC_PARAM_ERROR);
		}
		
		// Cleared before the thread starts, so a connect that follows an earlier disconnect runs
		// its loop.
		exitScan = false;
		
		// 心跳线程：定时读取设备以保持连接
		new Thread() {
			@Override
			public void run() {
				byte[] snd = new byte[4096];
				int[] rcv = new int[2];
				rcv[0] = SectorDataCnt / 12;
				Log.v("Heart", ">>>>start running");
				// Each pass waits 50 ms and then reads, and exitScan is checked only between
				// passes, so one more read can follow a disconnect; an interrupt is only printed
				// and the loop goes on.
				while (!exitScan) {
					try {
						sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					synchronized (this) {
						// SectorDataCnt / 12 is 6144 / 12 = 512 bytes, read into the 4096-byte snd
						// buffer.
						int length = tfdrvjniHeart.SDDevRead(snd,
								SectorDataCnt / 12);
					}
				}
			}
		}.start();
		return fd;
	}

	/**
	 * Rejects negative handles, closes hDev and this instance's heartbeat handle, then sets
	 * exitScan so the thread stops.
	 */
	public synchronized void SDSCDisconnectDev(int hDev) {
		if (hDev < 0)
			throw new SDSCException("SDSCDisconnectDev error", SDSC_PARAM_ERROR);
		tfdrvjni.SDDevDisConnect(hDev);
		tfdrvjniHeart.SDDevDisConnect(fd2);
		Log.v("Heart", "disconnect");
		exitScan = true;
	}

	public void SDSCBeginTransaction(int hDev) {
	}
	public void SDSCEndTransaction(int hDev) {
	}

	public synchronized int SDSCTransmitEx(int hDev, byte CmdHead[], int xJump,
			int CmdType, int DataType, byte[] r_Apdu) {
		// Only -1 is rejected here, while SDSCDisconnectDev rejects any negative handle.
		if (hDev == -1)
			throw new SDSCException("SDSCTransmitEx error", SDSC_PARAM_ERROR);
		byte w_head[] = null;
		int xRtIt;
		int[] xSW = new int[1];

		// A non-zero xJump copies CmdType bytes, starting at index xJump of CmdHead, to the front
		// of a new array of CmdType + xJump bytes; with xJump 4 and CmdType 10, CmdHead[4..13]
		// becomes w_head[0..9]. With xJump 0, CmdHead is passed as it is; CmdType is the command
		// length handed to transApdu.
		if (xJump != 0) {

			w_head = new byte[CmdType + xJump];
			System.arraycopy(CmdHead, xJump, w_head, 0, CmdType);

		} else {
			w_head = CmdHead;

		}

		int r_NumLength[] = new int[4];

		// Slot 0 goes in as the capacity of r_Apdu and is read back as the response length. The
		// result is that length plus 2; a driver error gives 0, which callers take as no answer.
		r_NumLength[0] = r_Apdu.length;

		synchronized (this) {
			xRtIt = tfdrvjni.transApdu(hDev, w_head, CmdType, r_Apdu,
					r_NumLength, xSW);

		}
		// For example, a 10-byte response reported in slot 0 returns 12.
		if (xRtIt != 0)
			return 0;
		return r_NumLength[0] + 2;
	}

	public void SDSCResetController(int hDev, int iMode) {
		return;
	}

	public int SDSCResetCard(int hDev, byte[] buffer) {
		return 0;
	}

	public String SDSCGetSDKVersion() {
		return new String("2015-04-01");
	}

	public int SDSCGetFirmwareVer(int hDev, byte[] pFVer) {
		return 0;
	}

	public int SDSCGetFlashID(int hDev, byte[] pID) {
		return 0;
	}

	public static final int SDSC_DEV_DEFAULT_TIME_OUT = 0;
	public static final int SDSC_DEV_MAX_TIME_OUT = 1;

	public static final int SDSC_SCIO_UNKNOWN = 0;
	public static final int SDSC_SCIO_7816 = 1;
	public static final int SDSC_SCIO_SPI = 2;
	public static final int SDSC_SCIO_SPI_500 = 3;
	public static final int SDSC_SCIO_SPI_V3 = 4;

	public static final int SDSC_DEVICE_PATH_NAME = 1;

	public static final int SDSC_MAX_DEV_NAME_LEN = 128;
	public static final int SDSC_MAX_DEV_NUM = 4;
	public static final int SDSC_MAX_VERSION_LEN = 16;
	/**
	 * Size of the writeData and readData buffers; the heartbeat thread reads one twelfth of it on
	 * each pass.
	 */
	public static final int SectorDataCnt = 6144;

	public static final int SDSC_FLASH_ID_LEN = 16;
	public static final int SDSC_FIRMWARE_VER_LEN = 8;

	public static final int SDSC_SC_POWER_SAVING_MODE = 1; // 智能卡省电模式
	public static final int SDSC_SC_POWER_ON_MODE = 2; // 智能卡保持上电

	public static final int defaultTimeout = 0;

	/**
	 * SDSCException reason codes are offsets from this base, so SDSC_PARAM_ERROR is 0x0F000001.
	 */
	public static final int SDSC_ERROR_BASE = 0x0F000000;
	public static final int SDSC_PARAM_ERROR = SDSC_ERROR_BASE + 1;
	public static final int SDSC_UNKNOWN_ERROR = SDSC_ERROR_BASE + 2;
	public static final int SDSC_BUFFER_SMALL_ERROR = SDSC_ERROR_BASE + 4;
	public static final int SDSC_NO_MEMORY_ERROR = SDSC_ERROR_BASE + 3;
	public static final int SDSC_DEV_OP_ERROR = SDSC_ERROR_BASE + 5;
	public static final int SDSC_DEV_NOT_READY_ERROR = SDSC_ERROR_BASE + 6;
	public static final int SDSC_DEV_HEADER_ERROR = SDSC_ERROR_BASE + 7;
	public static final int SDSC_DATA_LEN_ERROR = SDSC_ERROR_BASE + 10;
	public static final int SDSC_DEV_RUN_TIME_ERROR = SDSC_ERROR_BASE + 8;
	public static final int SDSC_DATA_ERROR = SDSC_ERROR_BASE + 9;
	public static final int SDSC_NOT_SUPPORT_FUN_ERROR = SDSC_ERROR_BASE + 11;
	public static final int SDSC_DEV_STATE_ERROR = SDSC_ERROR_BASE + 12;
	public static final int SDSC_DEV_COMMUNICATION_ERROR = 0x0FF00000;
	public static final int SDSC_DEV_WRITE_PROTECT_ERROR = SDSC_ERROR_BASE + 13;

	private static final String strBJCA_SD_ERR_NO_SDSC = "No SD SmartCard";
	private static final String strBJCA_SD_ERR_NO_SD = "No Media Mouted";

	public static byte CmdHead[] = { 0x00, 0x00, 0x00, 0x00, 0x11, 0x11, 0x11, 0x11,
			0x22, 0x22, 0x22, 0x22, 0x33, 0x33, 0x33, 0x33 };
	public static byte CmdType[] = { 0x11, (byte) 0xcc, (byte) 0xff, (byte) 0xaa };
	public static byte DataType[] = { 0x11, 0x11, 0x11, 0x11 };
	public static byte[] GxCmdLenBuf = new byte[4];

	/**
	 * 列出SDSC设备的设备名字符串。
	 * 
	 * @param context
	 *            上下文
	 * @return 设备名列表
	 */
		
	public synchronized Vector<String> SDSCListDevs(Context context) {
		Vector<String> tmpINFO = new Vector<String>();
		int SDK_INT = android.os.Build.VERSION.SDK_INT;
		// Below KitKat the driver fills a 512-byte buffer and returns a byte count; those bytes
		// become one string in the default charset, so the list holds one element or none.
		if (SDK_INT < Build.VERSION_CODES.KITKAT) {
			byte[] tmpENTRY = new byte[512];
			int ENTRY = tfdrvjni.SDSCList(tmpENTRY);
			Log.i("====>OS.VERSION:", Integer.toString(SDK_INT));
			if (ENTRY > 0) {
				byte[] TMP_INFO;
				TMP_INFO = new byte[ENTRY];
				System.arraycopy(tmpENTRY, 0, TMP_INFO, 0, ENTRY);
				tmpINFO.addElement(new String(TMP_INFO));
				return tmpINFO;
			} else {
				tmpINFO.clear();
				return tmpINFO;
			}
		} else
			return SDSCListDevsAndrioid43(context);
	}

	/**
	 * getExternalFilesDirs(null) gives one entry per storage volume, primary first; exactly two
	 * entries are taken as one removable card, and any other count gives an empty list.
	 */
	private synchronized Vector<String> SDSCListDevsAndrioid43(Context context) {
		Vector<String> tmpINFO = new Vector<String>();

		File[] mList = context.getExternalFilesDirs(null);

		if (mList.length == 2) { // 0: internal, 1: External
			try {
				// The marker file CCORE_SD.RO is created in the card's directory if it is absent;
				// an IOException there skips adding the path, so the list stays empty.
				File file = new File(mList[1], "CCORE_SD.RO");
				if (!file.exists())
					file.createNewFile();

				tmpINFO.addElement(mList[1].getPath());

			} catch (IOException e) {
				Log.e("com.example.FileTest",
						"Unable to write to the TraceFile.txt file.");
			}
		} else {
			Log.e(TAG, "---->ExtSdCard Support?");
			tmpINFO.clear();
			return tmpINFO;
		}
		return tmpINFO;
	}

	public String SDSCSCIOType(int hdev) {
		return new String("GX FSTAB");
	}

	public void SDSCInitParams(int hDev, Vector<String> plist) {
		return;
	}

	public void SDSCDestroyParams() {
	}

	/**
	 * Formats bytes as two-digit lower-case hex, each followed by a space, with a newline after
	 * every 16th byte, so {0x0A, -1} gives "0a ff ". A null array or an out-of-range span returns
	 * an error text instead of throwing.
	 */
	protected String Data2HexString(byte[] pData, int nOffset,
			int nDataLen) {
		int i = 0;
		String sHex = "";
		if (pData == null) {
			return "Data2HexString ->data == null-> Err";
		}

		if ((nOffset < 0) || (nDataLen < 0) || (((nOffset + nDataLen)) > pData.length)) {
			return "Data2HexString -> Err";
		}

		int v;
		for (i = 0; i < nDataLen; i++) {

			// Negative bytes are lifted into 0..255, so -1 becomes 255.
			if (pData[nOffset + i] < 0) {
				v = 256 + pData[nOffset + i];
			} else {
				v = pData[nOffset + i];
			}

			if (v < 16) // 不足两位补0
			{
				sHex = sHex + "0";

			}
			sHex = sHex + Integer.toHexString(v) + " ";
			if (i % 16 == 15) // 每16个字节一换行
				sHex = sHex + "\n";
		}
		return sHex;
	}

	private native int sdsc_list_dev(byte[] b, int len);

	public String securityPin(String deviceName, String cardPassword) {
		return tfdrvjni.securityPin(deviceName, cardPassword);
	}
}
