/*
 * Drives a smart-card style key device through an SDSCObj channel by building command frames in a
 * shared buffer and reading back the response and its two-byte status word. Every operation fills
 * bCommand, sets intCommandLen and calls transcmd, which stores the response in bOutData, its
 * length in revlen and the status in CosState; callers then test CosState. Higher-level calls
 * build on each other: selecting the first application goes back to the root, reads the
 * application index and selects its file, and container lookup reads the container index the same
 * way. Reads, writes and random fetches are split into fixed-size chunks. The buffers and status
 * are static, so all instances share them and only one command may be in flight at a time.
 */
package net.garvetix.Wireless;

import android.util.Log;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Vector;

import net.garvetix.SDSCObj.SDSCObj;

public class btkeyIO{

		public static final String TAG = "BTio";
		
		/**
		 * Status word of the most recent exchange, written only by getCosState; static, so every
		 * instance sees the last command sent by any of them.
		 */
		private static int CosState = 0x9000;
		
		private static final int cos_succ				= 0x9000;
		public static final int  cos_err_pin_invalid	= 0x6300;
		public static final int cos_err_pin_lock 		= 0x6983;
		public static final int cos_err_file_notFound	= 0x6A82;
	 
		private static final byte cla80 = (byte)0x80;
		private static final byte cla00 = (byte)0x00;
		private static final byte ins60 = 0x60;

		private static final byte insA4 = (byte)0xA4;
		private static final byte insB0 = (byte)0xB0;
		private static final byte insE0 = (byte)0xE0;
		private static final byte insD2 = (byte)0xD2;
		private static final byte ins20 = 0x20;
		private static final byte insC0 = (byte)0xC0;
		
		
		
		int ifd ;
		SDSCObj isd;
		
		/**
		 * Number of bytes of bCommand sent on the next transmit; each command must set it before
		 * calling transcmd, or the previous command's length is reused.
		 */
		private int intCommandLen = 5;
		private int intTimeOutMode = 0;
		 byte[] cmdReadFile ;	
		 byte[] cmdSelectFile;	
		/**
		 * Shared command and response buffers of 4096 bytes; a command built here is overwritten
		 * by the next one, so a caller must read bOutData before issuing another command.
		 */
		private static byte[] bCommand = new byte[4*1024];
		private static byte[] bOutData = new byte[4*1024]; 
		static private int revlen = 0;
		
		public static final int pubkey = 1;
		public static final int prvkey = 2;
		public static final int cert   = 0;
		DataDeal datadeal = new DataDeal();
		
		/**
		 * Current container id, name and name length, set by getContIndex and
		 * keyCheckCurrentAppName.
		 */
		int iContId ;
		byte[] iContName;
		int iContNameLen ;
		
		int iAppId ;
		int iAppNameLen;
		byte[] iAppName;
		
		private static final byte df  = 0x38;
		private static final byte con = 0x3B;
		private static final byte bin = 0x28;
		private static final byte prv = 0x3D;
		private static final byte pub = 0x3E;
		private static final byte fkey  = 0x3F;
		
		private static final int tDF = 0x0011;
		private static final int tCn = 0x0022;
		private static final int tBin = 0x0033;
		
		private static final int tPrv = 0x0055;
		private static final int tPub = 0x0044;
		private static final int tKey = 0x0066;
		
		public btkeyIO(SDSCObj isd, int ifd) {
			this.isd = isd;
			this.ifd = ifd;
			cmdReadFile = new byte[5];
			cmdSelectFile = new byte[5];
			cmdReadFile[0] = 0x00;
			cmdReadFile[1] = insB0;
			cmdSelectFile[0] = 0x00;
			cmdSelectFile[1] = insA4;
			iData = new DataDeal();
		}
		
		
		

		DataDeal iData;
		
		/**
		 * Selects fileID and then reads up to bufLen bytes from file offset buffOffset into buff
		 * starting at index 0; returns the byte count or 0 when the select is refused or the read
		 * fails. A missing file surfaces as simException from keySelectFile.
		 */
		int keyReadFile(int fileID, byte[] buff, int buffOffset, int bufLen) throws simException
		{
			int resID;
			if (keySelectFile(fileID) != true)
			{
				Log.e("KeyReadFile", "------>SelectFile Err!");
				return 0;
			}
			else
			{
				Log.d(TAG, "rFileID: " + Integer.toHexString(fileID));
				resID = keyReadCurrFile(buff, buffOffset, bufLen);
				if(resID == 0)
				{
					return 0;
				}
				else
					return resID;
			}

		}
		
		// Sends bCommand and returns the response length without the two status bytes.
		private int transcmd(){
			// revlen here is the raw length including the two status bytes; the method then
			// returns it minus 2, and callers store that back into revlen as the data length.
			revlen = isd.SDSCTransmitEx(ifd, bCommand, intTimeOutMode, intCommandLen, 0, bOutData);
			// A response shorter than two bytes sets CosState to 0, so later success checks
			// against 0x9000 fail as well as this method returning 0.
			if(getCosState(bOutData, revlen) < 0)
				return 0;
			return revlen-2;
		}
		
		
		// The last two bytes of a response hold the card status word.
		private int getCosState( byte[] inData, int inLen){
			if(inLen < 2)
			{
				CosState = 0;
				return -1;
			}
			// The first status byte is shifted into the high half and masked with 0xFF00 to drop
			// sign extension from the byte; for example 0x90 and 0x00 give 0x9000.
			CosState = (0x0FF00 & (inData[inLen-2]<<8))|(0x00FF & inData[inLen-1]);
			return CosState;
		}
		
		/**
		 * Sends the two-byte file id, high byte first, as the command data; for example id 0x3F01
		 * goes out as 0x3F, 0x01 with length byte 2. Returns 0 on success and -1 otherwise.
		 */
		int deleteFile(int inFileID){
			bCommand[0] = cla00;
			bCommand[1] = ins60;
			bCommand[2] = (byte)0x00;
			bCommand[3] = (byte)0x00;
			bCommand[4] = 0x02;
			bCommand[5] = (byte)(inFileID/256);
			bCommand[6] = (byte)(inFileID%256);
			intCommandLen = 7;
			revlen = transcmd();
			if((0x0ffff&CosState) == cos_succ)
				return 0;
			Log.d(TAG, "delete err :"+Integer.toHexString(CosState));
			return -1;
		}
		
		/**
		 * Sends a command with an empty length byte and logs a byte from the reply; it returns 0
		 * whatever the status, so callers cannot detect failure from its result.
		 */
		int getCurrentStatus(){
			bCommand[0] = cla00;
			bCommand[1] = insC0;
			bCommand[2] = (byte)0x00;
			bCommand[3] = (byte)0x00;
			bCommand[4] = 0x00;
			intCommandLen = 5;
			revlen = transcmd();
			if((0x0ffff&CosState) == cos_succ){
				Log.d(TAG, "getCurrentStatus:"+Integer.toHexString(bOutData[revlen-2]));
				return 0;
			}
			Log.d(TAG, "CurrFileErr:"+Integer.toHexString(CosState));
			return 0;
		}
		
		/**
		 * Reads the currently selected file starting at buffOffSet, whose high and low bytes go
		 * into the two parameter bytes. Requests above 245 bytes are split into 245-byte chunks
		 * plus a remainder; for example 600 bytes from offset 0 reads 245 at 0, 245 at 245 and 110
		 * at 490, the last sent as 0x01, 0xEA. Data is placed in inBuf from index 0 regardless of
		 * buffOffSet. Returns bytes read, or 0 on a null buffer or any error status.
		 */
		int keyReadCurrFile(byte[] inBuf, int buffOffSet, int inBufLen){
			int result;
			bCommand[0] = cla00;
			bCommand[1] = insB0;
			bCommand[2] = (byte)(buffOffSet/256);
			bCommand[3] = (byte)(buffOffSet%256);
			intCommandLen = 5;
			int len = 0;
			int tmpLbuf = 0;
			int loop = 0;
			int i = 0;
			if(inBuf == null)
			{
				Log.d(TAG, "CurrFileErr:Need Buf to Recv");
				return tmpLbuf;
			}
			if(inBufLen > (256-11))
			{
				loop = inBufLen/(256-11);
				len = inBufLen%(256-11);
				for(i = 0; i<loop; i++)
				{
						int offset = i * (256-11);
						bCommand[2] =  (byte)((buffOffSet + offset)/256);
						bCommand[3] =  (byte)((buffOffSet + offset)%256);
						bCommand[4] = (byte)(256-11);
						revlen = transcmd();
						if((0x0ffff&CosState) == cos_succ){
							System.arraycopy(bOutData, 0, inBuf, offset, revlen);
							// A chunk shorter than requested means the file ended; the total so
							// far is returned at once instead of asking for more.
							if(revlen<(256-11))
							{
								tmpLbuf = offset + revlen;
								Log.d(TAG, "file loop not finish. current loop: "+Integer.toHexString(i)+" already read out: "+ Integer.toHexString(tmpLbuf));
								return tmpLbuf;
							}
							tmpLbuf += revlen;
							continue;
						}
						
						Log.d(TAG, "CurrFileErr: "+ Integer.toHexString(CosState) + "current loop: " + Integer.toHexString(i));
						return 0;
					
				}
				if(len != 0)
				{

					int offset = loop*(256 - 11);
					bCommand[2] =  (byte)((buffOffSet + offset)/256);
					bCommand[3] =  (byte)((buffOffSet + offset)%256);
					bCommand[4] = (byte)len;
					
					revlen = transcmd();
					result = (0xffff&CosState);
					if(result != cos_succ)
					{
						Log.d(TAG, "CurrFileErr:"+Integer.toHexString(CosState));
						return 0;
					}
					System.arraycopy(bOutData, 0, inBuf, offset, revlen);
					tmpLbuf += revlen;
				}
					return tmpLbuf;
			}
			else{
				// A single request fits in one length byte, since inBufLen is at most 245 on this
				// path.
				bCommand[4] = (byte)inBufLen;
				revlen = transcmd();
				result = (0xffff&CosState);
				if(result != cos_succ)
				{
					Log.d(TAG, "CurrFileErr: "+Integer.toHexString(CosState));
					return 0;
				}
				System.arraycopy(bOutData, 0, inBuf, 0, revlen);
				tmpLbuf += revlen;
				
				if(tmpLbuf <= (256-11)){
					return tmpLbuf;
				}	
			}
			return 0;
		}
		
		/**
		 * Selects by the first index bytes of radpath, copied after the header, and returns the
		 * first two reply bytes as an unsigned 16-bit value, or -1 on any non-success status.
		 */
		public int keySelectFile(byte[] radpath, int index){

			bCommand[0] = cla00;
			bCommand[1] = insA4;
			bCommand[2] = (byte)0x00;
			bCommand[3] = (byte)0x00;
			bCommand[4] = 2;
			System.arraycopy(radpath, 0, bCommand,5,index);
			intCommandLen = 5+index;	
			revlen = transcmd();
			if(CosState != cos_succ)
				return -1;
			return (((0xff&bOutData[0]) << 8)|(0x00ff&bOutData[1]))&0xffff;
		
		}
		/**
		 * Returns true on success and false on other failures, but a not-found status (0x6A82) is
		 * raised as simException so callers can tell a missing file from other errors.
		 */
		public boolean keySelectFile( int inFileId) throws simException{
			
			bCommand[0] = cla00;
			bCommand[1] = insA4;
			bCommand[2] = (byte)0x00;
			bCommand[3] = (byte)0x00;
			bCommand[4] = 2;
			bCommand[5] = (byte)(inFileId/256);
			bCommand[6] = (byte)(inFileId%256);
			intCommandLen = 5+2;	
			revlen = transcmd();
			if(CosState == cos_succ)
				return true;
			else if (CosState == cos_err_file_notFound) {
				Log.e(TAG, "target file: "+ Integer.toHexString(inFileId) + " not exist!" );
				throw new simException(simException.err_file_Not_Exist, "err_file_Not_Exist");
			}
			else
				return false;
		}
		
		
		/**
		 * Writes szData into the selected file at DataOffSet, in 245-byte chunks for lengths above
		 * 245; each chunk frame is 5 header bytes plus 245 data bytes, hence a length of 250.
		 * Source bytes come from szData index offset, while the file position is DataOffSet plus
		 * offset. Stops and returns false at the first error status.
		 */
		public boolean keywriteFile( int inFileId,  byte[] szData,  int DataOffSet, int iDataLen ){
			int loop = 0;
			int i = 0;
			int len = 0;
			if(szData == null)
			{
				return false;
			}
			bCommand[0] = cla00;
			bCommand[1] = (byte)0xD6;
			if(iDataLen > (256-11))
			{
				loop = iDataLen/(256-11);
				len = iDataLen%(256-11);
				
					if(loop>0)
					{
					
					for(i = 0;i<loop;i++){
						int offset = i * (256 - 11);
						bCommand[2] =  (byte)((DataOffSet + offset)/256);
						bCommand[3] =  (byte)((DataOffSet + offset)%256);
						bCommand[4] = (byte)(256-11);
						System.arraycopy(szData, offset, bCommand,5,256-11);
						intCommandLen = 250;				
						revlen = transcmd();
						
						if((0x0ffff&CosState) != cos_succ){
							Log.d(TAG, "keywriteFile: "+Integer.toHexString(CosState));
							return false;}
					}
					}
					
					if(len != 0)
					{
					int offset = loop*(256 - 11);
					bCommand[2] =  (byte)((DataOffSet + offset)/256);
					bCommand[3] =  (byte)((DataOffSet + offset)%256);
					bCommand[4] =  (byte)len;
					
					System.arraycopy(szData, offset, bCommand,5,len);
					intCommandLen = len + 5;				
					revlen = transcmd();
					if((0x0ffff&CosState) != cos_succ){
						Log.d(TAG, "keywriteFile: "+Integer.toHexString(CosState));
						return false;}
					
					}
					return true;
				
			}
			else{

				bCommand[2] =  (byte)(DataOffSet/256);
				bCommand[3] =  (byte)(DataOffSet%256);
				bCommand[4] = (byte)iDataLen;
				System.arraycopy(szData, 0, bCommand,5,iDataLen);
				intCommandLen = iDataLen + 5;				
				revlen = transcmd();
				if((0x0ffff&CosState) != cos_succ){
					Log.d(TAG, "keywriteFile: "+Integer.toHexString(CosState));
					return false;}
				
			}
			return true;
		}
		
		/**
		 * Sends a frame whose five header bytes are all zero, the same frame resetbt sends;
		 * callers use it to return to the root before walking the index files.
		 */
		boolean keyBacktoMF(){
			
			bCommand[0] = 0x00 ;
			bCommand[1] = 0x00 ;
			bCommand[2] = 0x00;
			bCommand[3] = 0x00;
			bCommand[4] = 0x00;
			intCommandLen = 5;
			revlen = transcmd();
			if(CosState != cos_succ){
				Log.e(TAG, "reset err. code:"+Integer.toBinaryString(CosState));
				return false;
			}
			return true;
		}
		
		
		/**
		 * Returns false if going back to the root fails, if the application index cannot be
		 * selected (0x0ff) or if it holds no existing entry; otherwise remembers the first
		 * application's id in iAppId and selects that file.
		 */
		public boolean keySelectFistsApp() throws simException{
			if(!keyBacktoMF()) return false;
			applist firstApp = new applist();
			int index = getAppIndex(firstApp);
			if(index == 0x0ff) 
				return false;
			else if( index > 0)
			{
				iAppId = firstApp.getId();
				return keySelectFile(iAppId);
			}
			else
				return false;
		}
		/**
		 * Works from whatever directory is currently selected, so it expects the application to be
		 * selected already; the first existing container in the index becomes iContId and is
		 * selected.
		 */
		public boolean keySelectFistsCon() throws simException{

			Vector<conlist> bklist = new Vector<conlist>();
						
			int index = getContIndex(bklist);
			if(index == 0x0ff) return false;
			else if( index >0)
			{
				iContId = bklist.get(0).getId();
				return keySelectFile(iContId);
			}
			return false;
		}
		/**
		 * Compares keyName with the first container's name, requiring both the length reported by
		 * getName and an exact Arrays.equals match of the arrays; on a match it selects that
		 * container's file.
		 */
		boolean keyCheckCurrentAppName( byte[] keyName, int keyNameLen, int minLen) throws simException{
			Vector<conlist> bklist = new Vector<conlist>();
			int index = getContIndex(bklist);
			if(index == 0x0ff) return false;
			else if( index > 0){
				iContId = bklist.get(0).getId();
				iContNameLen = bklist.get(0).getName(iContName, 0, 16);
				if(iContNameLen != keyNameLen)
				{
					return false;
				}
				if(Arrays.equals(iContName, keyName))
				{
					 return keySelectFile(iContId);
				}
				return false;
				
			}
			return false;
		}
		
		boolean selectAppIndex() throws simException
		{
			return keySelectFile(zfinfo.appIndexID);
		}
		
		boolean selectContIndex() throws simException
		{
			return keySelectFile(zfinfo.contIndexID);
		}
		
		
		/**
		 * Reads the application index file and decodes only entry 0. In each entry byte 0 is the
		 * exist flag, the name starts at 4, its length is at 36 and the id is little-endian at
		 * 40-41; for example bytes 0x05, 0x01 give id 0x0105. Returns 0x0ff when the index cannot
		 * be selected, 0 when the read is not longer than one entry, otherwise the number of
		 * existing entries decoded (0 or 1).
		 */
		int getAppIndex(applist appList) throws simException{
			
			int i, valCount, lenOff, idOff,nameOff, fileExist, readlen;
			byte[] buf = new byte[zfinfo.appIndexSize];
			
			if(selectAppIndex() != true)
				return 0x0ff;
			readlen = keyReadCurrFile( buf, 0, zfinfo.appIndexSize);
			int id = 0;
			if(readlen > zfinfo.appIndexItemSize)
			{
				valCount = readlen/(zfinfo.appIndexItemSize);
				int nameLen;
				// Only the first application entry is read.
				for(i = 0, valCount =0;i < 1; i++){
					fileExist = i*zfinfo.appIndexItemSize + 0;
					nameOff = i*zfinfo.appIndexItemSize + 4;
					lenOff = i*zfinfo.appIndexItemSize + 36;
					idOff = i*zfinfo.appIndexItemSize + 40;
					id = ((buf[idOff+1]*256)|(0xff&buf[idOff]))&0xffff;
					if(buf[fileExist] != 0)
					{
						nameLen = buf[lenOff];
					appList.setExist(buf[fileExist]);
					appList.setId(id);
					appList.setName(buf, nameOff, nameLen);
					valCount++;
					}
				}
				return valCount;
			}
			return 0;
		}
		
		
		/**
		 * Walks every whole entry of the container index and appends a conlist for each with a
		 * non-zero exist flag, using the offsets defined in conlist. iContId and iContName are
		 * overwritten per entry, so after the loop they describe the last existing one. Returns
		 * 0x0ff if the index cannot be selected, otherwise the count added.
		 */
		int getContIndex(Vector<conlist> conList) throws simException
		{
			int i, valCount, lenOff, idOff,nameOff, fileExist, readlen;
			byte[] buf = new byte[zfinfo.contIndexID];
			
			if(selectContIndex() != true)
				return 0x0ff;
			readlen = keyReadCurrFile(buf, 0, zfinfo.contIndexSize);
			
			if(readlen > zfinfo.contIndexItemSize)
			{
				int itemCount = readlen/(zfinfo.contIndexItemSize);
				for(i = 0, valCount =0;i < itemCount; i++){
					fileExist = i*zfinfo.contIndexItemSize + conlist.existOff;
					nameOff = i*zfinfo.contIndexItemSize + conlist.app_nameOff;
					lenOff = i*zfinfo.contIndexItemSize + conlist.app_name_lenOff;
					idOff = i*zfinfo.contIndexItemSize + conlist.app_idOff;
					if(buf[fileExist] != 0)
					{
						int id = ((buf[idOff+1]*256)|(0xff&buf[idOff]))&0xffff;
						conlist cont = new conlist(buf, nameOff, buf[lenOff], id, buf[fileExist]);
						iContId = id;
						iContNameLen = buf[lenOff];
						iContName = new byte[iContNameLen];
						System.arraycopy(buf, nameOff, iContName, 0, buf[lenOff]);
						
						conList.add(cont);
						valCount++;
					}
				}
				return valCount;
			}
			return 0;
		}
		/**
		 * Both steps go back to the root, since keySelectFistsApp starts with keyBacktoMF too; the
		 * result is true only when the first application ends up selected.
		 */
		boolean keyBacktoApp() throws simException		{

			if(!keyBacktoMF())
			{
				return false;
			}
			if(keySelectFistsApp()){
				return true;	
			}
			return false;
			
		}
		
		/**
		 * Writes the 16-byte MD5 of every byte of input into the first 16 bytes of output. Returns
		 * 1 when outlen is under 16 and 0 otherwise, including when the digest could not be
		 * created, in which case output is left unchanged.
		 */
		private int mHash_Md5( byte[] input, int inLen,  byte[]output, int outlen)
		{
			if(outlen < 16)
			{
				return 1;
			}
			try {
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				md5.update(input);
				System.arraycopy(md5.digest(), 0, output, 0, 16);
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			return 0;
		}
		
		/**
		 * The PIN is never sent as typed: its MD5 forms the 16 data bytes of a 21-byte frame aimed
		 * at the user role. Returns 0 on success, cos_err_pin_lock when locked or when no tries
		 * remain, a negative retry count for a wrong PIN, and 0x0ff for any other status.
		 */
		int keyVerifyUserPin(byte[] pin, int inLen)
		{
			byte[] buff = new byte[16];
			mHash_Md5(pin, inLen, buff, 16);
			byte[] expPinData = buff;
			byte[]cmdBuff = new byte[21];

			Log.d(TAG, "keyVerifyUserPin");
			cmdBuff[0] = 0x00;
			cmdBuff[1] = 0x20;
			cmdBuff[2] = 0x00;
			cmdBuff[3] = (byte) zfinfo.user;
			cmdBuff[4] = 0x10;
			System.arraycopy(expPinData, 0, cmdBuff,5,16);
			System.arraycopy(cmdBuff, 0, bCommand, 0, 21);
			
			intCommandLen = 21;			
			revlen = transcmd();
			
			if(CosState != cos_succ)
			{
				Log.e(TAG, "login err:"+Integer.toHexString(CosState) );
				if((0x0ffff&CosState) == cos_err_pin_lock){
					Log.e(TAG, "pin has been locked");
					return cos_err_pin_lock;
				}else if((0x0ff00&CosState) == cos_err_pin_invalid){
					// The low nibble of the status word is the number of retries left.
					int left = 0 - (CosState&0x000f);
					if(left == 0){
						return cos_err_pin_lock;
					}else{
						Log.e(TAG, "pin err. retry counter:"+Integer.toBinaryString(CosState&0x000f));
						return left;
					}
				}
				return 0x0ff;
			}
			getCurrentStatus();
			return 0;
				
			
		}	
		
		/**
		 * The frame carries the MD5 of the old PIN then the MD5 of the new PIN, 32 data bytes in a
		 * 37-byte frame. Returns the status word, or a negative retry count when the high byte is
		 * 0x63 with a non-zero low part (0x63C1 gives -1), or -1 for a role other than user or
		 * admin.
		 */
		int keyChangePin(int role, byte[] oldPinData, int oldPinLen, byte[] newPinData, int newpinLen)
		{
			byte[]buf = new byte[16];
			if(role == zfinfo.admin || role == zfinfo.user){
				
				if(role == zfinfo.user){
					
					mHash_Md5(oldPinData, oldPinLen, buf, 16);
					bCommand[0] = cla80;
					bCommand[1] = 0x24;
					bCommand[2] = (byte)0x00;
					bCommand[3] = (byte)zfinfo.user;
					bCommand[4] = 0x20;
					System.arraycopy(buf, 0, bCommand, 5, 16);
					mHash_Md5(newPinData, newpinLen, buf, 16);
					System.arraycopy(buf, 0, bCommand, 21, 16);
					intCommandLen = 37;
					revlen = transcmd();
					
					// The exact values 0x6983 and 0x6300 are only logged and then returned as the
					// raw status, not converted to a retry count.
					if((0x0ffff&CosState) == cos_err_pin_lock||(0x0ffff&CosState) == cos_err_pin_invalid){
						Log.e(TAG, "admin pin has been lock");
					}
					else if((0x0ff00&CosState) == cos_err_pin_invalid){
						Log.e(TAG, "admin pin is invlaid");
						return 0 - (CosState&0x000f);
					}				
					return CosState;
				}
				mHash_Md5(oldPinData, oldPinLen, buf, 16);
				bCommand[0] = cla80;
				bCommand[1] = 0x24;
				bCommand[2] = (byte)0x00;
				bCommand[3] = (byte)zfinfo.admin;
				bCommand[4] = 0x20;
				System.arraycopy(buf, 0, bCommand, 5, 16);
				mHash_Md5(newPinData, newpinLen, buf, 16);
				System.arraycopy(buf, 0, bCommand, 21, 16);
				intCommandLen = 37;
				revlen = transcmd();
				
				// For the admin role a successful change is followed by a second command carrying
				// the new PIN hash alone; its status is what the method returns.
				if(CosState == cos_succ){
					mHash_Md5(newPinData, newpinLen, buf, 16);
					bCommand[0] = cla80;
					bCommand[1] = (byte)0xD4;
					bCommand[2] = (byte)0x3B;
					bCommand[3] = (byte)0x01;

					bCommand[4] = 0x10;
					System.arraycopy(buf, 0, bCommand, 5, 16);
					intCommandLen = 21;
					revlen = transcmd();
					
					if((0x0ffff&CosState) == cos_err_pin_lock||(0x0ffff&CosState) == cos_err_pin_invalid){
						Log.e(TAG, "admin pin has been lock");
					}
					else if((0x0ff00&CosState) == cos_err_pin_invalid){
						Log.e(TAG, "admin pin is invlaid");
						return 0 - (CosState&0x000f);
					}				
					return CosState;
				}
				
				if((0x0ffff&CosState) == cos_err_pin_lock||(0x0ffff&CosState) == cos_err_pin_invalid){
					Log.e(TAG, "admin pin has been lock");
				}
				else if((0x0ff00&CosState) == cos_err_pin_invalid){
					Log.e(TAG, "admin pin is invlaid");
					return 0 - (CosState&0x000f);
				}				
				return CosState;				
			}
			return -1;
		}
		
		/**
		 * Accepts only a 128-byte key. Reads up to 300 bytes of the chosen public key file from
		 * offset sigoffset, copies bytes 2-129 into outpubkey and bytes 132-134 into signature,
		 * and returns the read length minus 7; a bad flag or length or an empty read returns 0xff.
		 */
		int getPubkey(int iFlag,byte[]outpubkey , byte[] signature, int sigoffset,int pubkeylen)throws simException		{
			byte[] buf = new byte[300];
			int fileid = 0;
			if(iFlag == zfinfo.iEncrypt){
				fileid = zfinfo.pubKeyIDForEnc;
			}else{
				if(iFlag == zfinfo.iSign)
					fileid = zfinfo.pubKeyIDForSign;
				else{
					Log.e("Get PubKey", "----------->Para Err!");
					return 0xff;
				}
			}
			if(pubkeylen != 128)
			{
				return 0x0ff;
			}
			int readlen = keyReadFile(fileid, buf, sigoffset, 300);
			if(readlen == 0)
				return 0x0ff;
			System.arraycopy(buf, 2, outpubkey, 0, 128);
			System.arraycopy(buf, 132, signature, 0, 3);
			return (readlen-7);
					
		}
		/**
		 * An unknown flag is only logged; fileid stays 0 and that id is still read.
		 */
		int getcertificate(int iFlag, byte[] certificate, int certlen) throws simException {
			int fileid = 0;
			
			if(iFlag == zfinfo.iEncrypt){
				fileid = zfinfo.certIDForEnc;
			}else{
				if(iFlag == zfinfo.iSign)
					fileid = zfinfo.certIDForSign;
				else{
					Log.e("Get PubKey", "----------->Para Err!");
				}
			}
			
			return keyReadFile(fileid, certificate, 0, certlen);
		}		
		/**
		 * Picks the long-term public key file for iEncrypt or iSign and the temporary one for
		 * tEncrypt or tSign. The 128-byte blob is passed through reverse_data1 in place, sent, and
		 * the reply written back over it. Encrypt flags return 0 on success; sign flags pass the
		 * reply through reverse_data1 again and return 0 only if Keybuf equals key under
		 * Arrays.equals, else 1.
		 */
		int PubkeyCacu( int flag, byte[] key, int keyoffset,int keyLen, byte[]InPublicBlob, int InPublicBloboffset)
		{
			byte[] Keybuf = new byte[128];
			int tmpID;
			if((flag == zfinfo.iEncrypt) || (flag == zfinfo.iSign))
			{
				
				if(flag == zfinfo.iEncrypt)
				{
					tmpID = zfinfo.pubKeyIDForEnc;
				}
				else
				{
					tmpID = zfinfo.pubKeyIDForSign;
				}
			}			
			else if((flag == zfinfo.tEncrypt) || (flag == zfinfo.tSign))
			{
				tmpID = zfinfo.pubKeyIDTemp;
			}
			else
			{
				Log.e("PubKeyCarcu", "flag err!");
				return 1;
			}
			if(keyLen == 128)
			{
				
				bCommand[0] = (byte)0x80;
				bCommand[1] = (byte)0xC4;
				bCommand[2] = (byte)(tmpID/256);
				bCommand[3] = (byte)(tmpID%256);
				// 0 minus 0x80 cast to a byte is 0x80, a length byte of 128; the frame length 0x85
				// is 133, the 5 header bytes plus 128 data bytes.
				bCommand[4] = 0x00 - 0x80;
				datadeal.reverse_data1(InPublicBlob, InPublicBloboffset, keyLen);

				
				System.arraycopy(InPublicBlob, InPublicBloboffset, bCommand,5,keyLen);
				

				intCommandLen = 0x85;

				revlen = transcmd();
				
				System.arraycopy(bOutData, 0, Keybuf, 0, revlen);
				

				if(CosState != cos_succ)
				{
					return 1;
				}
				else
				{
					System.arraycopy(Keybuf, 0, InPublicBlob, InPublicBloboffset, revlen);
					
					if(flag == zfinfo.iEncrypt|| flag == zfinfo.tEncrypt)
					{
						return 0;
					}
					datadeal.reverse_data1(Keybuf, 0, keyLen);
					if(Arrays.equals(Keybuf, key))
					{
						return 0;
					}
					return 1;
				}
			}
			else
			{
				Log.e("PubKeyCarcu", "len err!");
				return 1;
			}	
		}
		/**
		 * Uses the private key file for iEncrypt or iSign and id 0 for any other flag. The 128 key
		 * bytes from keyoffset are passed through reverse_data1 after copying into the frame; on
		 * success 128 reply bytes go through reverse_data1 and are copied into InPublicBlob.
		 * Returns the reply data length, or 1 when keyLen is not 128.
		 */
		int PrvkeyCacu( int flag, byte[] key,  int keyoffset, int keyLen, byte[]InPublicBlob, int InPublicBloboffset)
		{
			int tmpprvkeyid;
			if(flag == zfinfo.iEncrypt)
			{
				tmpprvkeyid = zfinfo.prvKeyIDForEnc;
			}
			else if(flag == zfinfo.iSign)
			{
				tmpprvkeyid= zfinfo.prvKeyIDForSign;
			}
			else
			{
				tmpprvkeyid = 0;
			}
			if(keyLen == 128)
			{

				bCommand[0] = (byte)0x80;
				bCommand[1] = (byte)0xC2;
				bCommand[2] = (byte)(tmpprvkeyid/256);
				bCommand[3] = (byte)(tmpprvkeyid%256);
				bCommand[4] = 0x00-0x80;


				System.arraycopy(key, keyoffset, bCommand,5,0x80);				
				
				datadeal.reverse_data1(bCommand, 5, 0x80);
				intCommandLen = 0x85;
				revlen = transcmd();

				if(CosState == cos_succ)
				{
					datadeal.reverse_data1(bOutData, 0, 0x80);	
					System.arraycopy(bOutData, 0, InPublicBlob, InPublicBloboffset, 0x80);
				}
				return revlen;

			}
			else
			{
				return 1;
			}	
		}
		
		int getPrvkey_ONLY_FOR_TEST(int iFlag, byte[]outpubkey, int offset, int pubkeylen)throws simException		{
			return -1;
		}		
		public byte[] getCert(int app_id,int ex_cer_type)throws simException
		{
			return exportFile(app_id, ex_cer_type,cert);
		}		
		/**
		 * Maps usage (iEncrypt or iSign) and type (cert or pubkey) to a file id, throwing
		 * simException for any other combination or when the select fails. Reads up to 4096 bytes
		 * and returns an array of exactly the bytes read, or null when the read gives 0.
		 */
		public byte[] exportFile(int app_id,int file_usage,int file_type)throws simException
		{

			byte[] thisbuf = new byte[4096];
			byte[] tmp;
			int fileid = 0;

			if(file_usage == zfinfo.iEncrypt)
			{
				switch(file_type){
				case cert:
					fileid = zfinfo.certIDForEnc;
					break;
				case pubkey:
					fileid = zfinfo.pubKeyIDForEnc;
					break;
				default:
					throw new simException(simException.err_Patameter_Not_Accept, "parameter not accept");
				}
			}
			else if(file_usage == zfinfo.iSign){
				switch(file_type){
				case cert:
					fileid = zfinfo.certIDForSign;
					break;
				case pubkey:
					fileid = zfinfo.pubKeyIDForSign;
					break;
				default:
					throw new simException(simException.err_Patameter_Not_Accept, "parameter not accept");
				}
			}
			else
			{
				Log.e(TAG, "parameter error");
				throw new simException(simException.err_Patameter_Not_Accept, "parameter not accept");
			}	
			if(keySelectFile(fileid) == false)
			{
				throw new simException(simException.err_file_Not_Found, "file not found");
			}
			int len = keyReadCurrFile( thisbuf, 0, 4096);
			if(len == 0)
			{
				return null;
			}else
			{
				tmp = new byte[len];
				System.arraycopy(thisbuf,0,tmp,0,tmp.length);
				return tmp;
			}
		}
		
		/**
		 * Same all-zero frame as keyBacktoMF; returns false and logs the status in binary when it
		 * is not 0x9000.
		 */
		public boolean resetbt(){
			
			bCommand[0] = 0x00 ;
			bCommand[1] = 0x00 ;
			bCommand[2] = 0x00;
			bCommand[3] = 0x00;
			bCommand[4] = 0x00;
			intCommandLen = 5;
			revlen = transcmd();

			if(CosState != cos_succ){
				Log.e(TAG, "reset err. code:"+Integer.toBinaryString(CosState));
				return false;
			}
			return true;
		}

		
		/**
		 * Fills the first len bytes of buf with bytes from the card, asking for at most 250 per
		 * command; for example len 600 sends requests of 250, 250 and 100. Returns false on a null
		 * or short buffer or any error status.
		 */
		boolean GenRandom( byte[] buf, int len)
		{
			int loop = 0;
			int i = 0;
			bCommand[0] = cla00;
			bCommand[1] = (byte)0x84;
			bCommand[2] = (byte)0x00;
			bCommand[3] = (byte)0x00;
			if(buf == null)
			{
				return false;
			}
			if(buf.length < len)
			{
				return false;
			}
			if(len > 250)
			{
				loop = len/250;
				for(i = 0; i<loop; i++)
				{
					int offset = i * 250;
					bCommand[4] = (byte)250;
					intCommandLen = 5;
					revlen = transcmd();
					
						if((0x0ffff&CosState) != cos_succ){
							return false;
						}
						try{
							System.arraycopy(bOutData, 0, buf, offset, 250);
						}catch(Exception e){
							e.printStackTrace();
						}
				}
				if((len%250) != 0)
				{
					bCommand[4] = (byte)(len%250);
					intCommandLen = 5;
					revlen = transcmd();

					if((0x0ffff&CosState) != cos_succ){
						return false;
					}
					System.arraycopy(bOutData, 0, buf, loop*250, revlen);							
				}	
			}

			else{
				bCommand[4] = (byte)len;
				intCommandLen = 5;
				revlen = transcmd();


				
				if(CosState != cos_succ){
					return false;}
				try{
					System.arraycopy(bOutData, 0, buf, 0, len);
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			return true;
		}		
		
		
		
		
		
		/**
		 * Builds a create command whose parameter bytes are the file id. Directory, container and
		 * binary files get a length byte of 8 plus the item length, then the type byte, a two-byte
		 * size (fileSize for binary, 0x0400 otherwise), the two rights bytes, the item length, the
		 * item and two 0xFF bytes; a 4-byte item gives length 12 and a 17-byte frame. Key, public
		 * and private files use a fixed 12-byte frame. Returns 0 on success, -1 otherwise.
		 */
		private int creatFile(int filetype,int fileid, byte[] fileitem, byte adminRight, byte useRight, int fileSize)
		{
			bCommand[0] = (byte)0x80;
			bCommand[1] = (byte)0xE0;
			bCommand[2] = (byte)(fileid/256);
			bCommand[3] = (byte)(fileid%256);
			if(filetype == tDF || filetype == tCn || filetype == tBin){
				int datalen = 0;
				if(fileitem != null){
					datalen = fileitem.length;
				}
				bCommand[4] = (byte)(8 + datalen);
				if(filetype == tDF)
				{
					bCommand[5] = df;
				}
				else if(filetype == tCn)
					bCommand[5] = con;
				else
					bCommand[5] = bin;
				if(filetype == tBin){
					bCommand[6] = (byte)(fileSize/256);
					bCommand[7] = (byte)(fileSize%256);
				}else{
					bCommand[6] = 0x04;
					bCommand[7] = 0x00;
				}
				bCommand[8] = adminRight;
				bCommand[9] = useRight;
				bCommand[10] = (byte)datalen;
				if(datalen != 0)
					System.arraycopy(fileitem, 0, bCommand, 11, datalen);
				bCommand[11 + datalen ] = (byte)0xFF;
				bCommand[11 + datalen + 1] = (byte)0xFF;
				intCommandLen = 11 + datalen + 2;
				
			}
			else if( filetype == tKey){
				bCommand[4] = (byte)0x07;
				bCommand[5] = fkey;
				bCommand[6] = (byte)(fileSize/256);
				bCommand[7] = (byte)(fileSize%256);
				bCommand[8] = (byte)0xFF;
				bCommand[9] = useRight;
				
				bCommand[10] = (byte)0xFF;
				bCommand[11] = (byte)0xFF;
				intCommandLen = 12;
			}
			else if( filetype == tPub ){
				bCommand[4] = (byte)0x07;
				bCommand[5] = pub;
				bCommand[6] = (byte)(fileSize/256);
				bCommand[7] = (byte)(fileSize%256);
				bCommand[8] = adminRight;
				bCommand[9] = useRight;
				bCommand[10] = (byte)0x00;
				bCommand[11] = (byte)0x00;
				intCommandLen = 12;
			}
			else if( filetype == tPrv){
				bCommand[4] = (byte)0x07;
				bCommand[5] = prv;
				bCommand[6] = (byte)(fileSize/256);
				bCommand[7] = (byte)(fileSize%256);
				bCommand[8] = adminRight;
				bCommand[9] = useRight;
				
				bCommand[10] = (byte)0x00;
				bCommand[11] = (byte)0x00;
				intCommandLen = 12;
			}
			else {
				Log.e("BTio", "param err");
				return -1;
			}
			
			
			revlen = transcmd();
			if((0x0ffff&CosState) == cos_succ)
			{
				return 0;
			}
			return -1;
		}
		
				
		
		
		
		/**
		 * Creates a key file with id 0 and size 256; note creatFile sends 0xFF in place of
		 * adminRight for this type.
		 */
		public int creatkey() {
			byte adminRight = (byte)0xff;
			byte userRight = (byte)0xf0;
			return creatFile(tKey, 0, null, adminRight, userRight, 256);
		}
		
		
		public int creatdf(byte[] fileitem, int fileid ,byte adminRight, byte userRight)
		{
			return creatFile(tDF, fileid, fileitem, adminRight, userRight, 256);
		}

		public int creatCont(byte[] fileitem, int fileid, byte adminRight, byte useRight)
		{
			return creatFile(tCn, fileid, fileitem, adminRight, useRight, 256);
		}
		
		public int creatPubKey(int fileid, byte adminRight, byte useRight)
		{
			return creatFile(tPub, fileid, null, adminRight, useRight, 64*5);
		}

		public int creatPrvKey(int fileid, byte adminRight, byte useRight)
		{
			return creatFile(tPrv, fileid, null, adminRight, useRight, 660);
		}

		public int creatBin(int fileID, byte adminRight, byte useRight, int Bin_Size)
		{
			return creatFile(tBin, fileID, null, adminRight, useRight, Bin_Size);
		}
		
		
		
		
		/**
		 * Only algorithm identifiers 0 and 1 are accepted; each sets the first parameter byte and
		 * the data byte at index 8. The first 16 bytes of xorKey follow at index 10, and the frame
		 * is 26 bytes long.
		 */
		public boolean importTmpSymKey( byte[] xorKey, int keyAlgIdentify)
		{												
			bCommand[0] = (byte)0x80;
			bCommand[1] = (byte)0xD2;
			bCommand[2] = (byte)0x01;
			switch(keyAlgIdentify) 
			{
			case 0:
				bCommand[2] = 0x01;
				bCommand[8] = (byte)0x01;
				bCommand[9] = (byte)0x10;
				break;
			case 1:
				bCommand[2] = 0x02;
				bCommand[8] = (byte)0x02;
				bCommand[9] = (byte)0x10;
				break;
			default:
				Log.e(TAG, "not support yet:"+Integer.toHexString(keyAlgIdentify));
				return false;
			}
			bCommand[4] = (byte)21;
			bCommand[5] = (byte)0x34;
			bCommand[6] = (byte)0xFF;
			bCommand[7] = (byte)0x01;
			System.arraycopy(xorKey, 0, bCommand, 10, 16);
			intCommandLen = 20 + 6;
			revlen = transcmd();
			if((0x0FFFF&CosState) == cos_succ)
				return true;
			return false;
		}
		/**
		 * Copies the first 128 bytes of pubKey after three fixed leading data bytes, then appends
		 * five fixed trailing bytes, giving a 141-byte frame; returns true only on status 0x9000.
		 */
		public boolean ImportTempPubkey(byte[] pubKey)
		{
			bCommand[0] = (byte)0x80;
			bCommand[1] = (byte)0xD2;
			bCommand[2] = (byte)0x00;
			bCommand[3] = (byte)0x00;
			
			
			bCommand[4] = (byte)0x00;
			bCommand[5] = (byte)0x87;
			bCommand[6] = (byte)0x78;
			bCommand[7] = (byte)0x80;
			
			System.arraycopy(pubKey, 0, bCommand, 8, 128);
			
			
			
			
			
			bCommand[136] = (byte)0x69;
			bCommand[137] = (byte)0x03;
			bCommand[138] = (byte)0x01;
			bCommand[139] = (byte)0x00;
			bCommand[140] = (byte)0x01;
			
			intCommandLen = 136 + 5;
			revlen = transcmd();
			if((0x0FFFF&CosState) == cos_succ){
				return true;
			}else{
				return false;
			}
		}

		/**
		 * Gives two uppercase hex digits per byte with a leading zero where needed, so bytes 0x0A
		 * and 0xFF become "0AFF"; a null array throws NullPointerException on src.length.
		 */
		public String bytesToHexString(byte[] src)
		{ 
			StringBuffer stringBuffer = new StringBuffer(src.length);
			String sTemp = null;

			for (int i = 0; i < src.length; i++) 
			{
				sTemp = Integer.toHexString(0xff & src[i]);
				if(sTemp.length() < 2) 
				{ 
					stringBuffer.append(0);
				}
				stringBuffer.append(sTemp.toUpperCase());
			}
			return stringBuffer.toString(); 
		} 

}
