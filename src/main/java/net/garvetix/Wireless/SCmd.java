package net.garvetix.Wireless;

import android.util.Log;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import net.garvetix.SDSCObj.SDSCObj;

/**
 * Only importP12 is synchronized. Every other method shares bCommand, bOutData, intCommandLen and
 * the static CosState and revlen. Two threads on one instance, or two instances at once, can
 * therefore overwrite each other's command or status.
 */
public class SCmd {

	public static final String TAG = "cosCommand";
	private final int forEncrypt = 1;
	private final int forSigned = 2;
	
	/**
	 * Fifteen-byte prefix that mHash_Sha1WithDerHead puts before a 20-byte SHA-1 digest, giving 35
	 * bytes. getSha1Der hands out this same array, so writing into what it returns changes every
	 * later prefixed hash.
	 */
	private static byte[] SHA_1_Head ={  0x30, 0x21, 0x30, 0x09,
            0x06, 0x05, 0x2B, 0x0E, 0x03, 0x02,
            0x1A, 0x05,
            0x00, 
            0x04, 0x14
        };     
	
    /**
     * Nineteen-byte prefix that mHash_Sha256WithDerHead puts before a 32-byte SHA-256 digest,
     * giving 51 bytes. getSha256Der returns this array itself, not a copy.
     */
    private static byte[] SHA_256_Head = {0x30, 0x31, 0x30, 0x0D,
            0x06, 0x09, 0x60, (byte) 0x86,
            (byte) 0x48, 0x01, 0x65, 0x03,
            0x04, 0x02, 0x01, 
            0x05, 
            0x00, 
            0x04, 0x20 };

	
	/**
	 * Shared padding helper built for 1024 bits. rsaPrvkeyCalcu and rsaSignPubkeyDec set 1024
	 * before use, and rsaPubkeyCalcu switches it to 2048 only around one decode and then back.
	 * Between calls it is therefore at 1024.
	 */
	PKCS1_V1_5 auxPkcs = new PKCS1_V1_5(1024 );
	
    /**
     * Status words compared against CosState. For cos_err_pin_invalid the code also tests CosState
     * & 0xFFF0, so any reply from 0x63C0 to 0x63CF matches, and its low nibble is handed back to
     * the caller: 0x63C2 gives -2 from modifyPIN and 2 from unlock.
     */
    private static final int cos_succ  = 		0x9000;
    private static final int cos_err_pin_invalid = 		0x63C0;
    private static final int cos_err_pin_lock = 		0x6983;
    private static final int cos_err_key_confused = 	0x6981;
    private static final int cos_err_right_denied = 	0x6982;
    private static final int cos_err_file_not_found = 	0x6a82;
    private static final int cos_err_file_already_exist = 0x6a86;
    
    
    
    /**
     * Last status word, set by getCosState after each transcmd: the final two response bytes read
     * big-endian, or -1 when fewer than two bytes came back. It is static, so every SCmd instance
     * shares it, and callers must read it before the next command replaces it.
     */
    private static int CosState = 0x9000;
    /**
     * Roles accepted by modifyPIN; any other value makes it return -1 before any command is sent.
     */
    public static final int typeAdmin = 0;
    public static final int typeUser = 1;
    
    /**
     * Match the values getPubkeyType returns: 0 when the key file starts with 0x78, and 1 when it
     * starts with 0x58.
     */
    public static final int isRSA = 0;
    public static final int isSm2 = 1;
    
    /**
     * Selectors for creatDstPin's switch. pinForUser also equals symForTdes (both 1), which is why
     * symCalcu's call importCbcIv(..., symForTdes) takes the 8-byte IV branch.
     */
    public static final int pinForExtAuth = 0;
    public static final int pinForUser = 1;
    public static final int pinForAdmin = 2;
    public static final int pinForUnlock = 3;
    
    /**
     * Class bytes for the first command byte: 0x00 for the standard command set and 0x80 for the
     * device's own commands.
     */
    private static final byte claStandard = 0x00;
    private static final byte claProprietary = (byte) 0x80;
    
    public static final int rsaForEnc = 0;
    public static final int rsaForSign = 1;
    
    /**
     * calcuMode values. symCalcuSm4cbc compares calcuMode with the literal 0, so 0 means encrypt
     * there as well, and any other value takes the decrypt steps.
     */
    private static final int symForEncrypt = 0;
    private static final int symForDecrypt = 1;
    
    /**
     * Key types for SymmetryPadding and symCalcu. symCalcu also accepts symType 0, which takes the
     * symCalcuTdes24 path. Any value other than 0 and 1 goes to the SM4 code.
     */
    private static final int symForTdes = 1;
    private static final int symForSm4 = 2;
    
    
    /**
     * Bytes per command in symCalcuSm4cbc, which sends one 16-byte block at a time so the host can
     * chain the blocks itself.
     */
    public static final int symSm4SigleBlock = 16;    
    /**
     * Bytes per command in the ECB and triple DES loops. With 8 header bytes a full command is 136
     * bytes, which matches intCommandLen = 1024/8 + 8.
     */
    private static final int symIOPerCommand = 128;
    
    /**
     * Block sizes SymmetryPadding rounds input up to.
     */
    private static final int symBlockTdes = 8;
    private static final int symBlockSm4 = 16;
    
    /**
     * symArithMode values. symCalcuForSm4 treats any mode other than symUseEcb as CBC, while the
     * triple DES paths test only for symUseCbc.
     */
    private static final int symUseEcb = 0;
    private static final int symUseCbc = 1;
    
    /**
     * Parameter byte P2 that names the PIN in verify and change commands.
     */
    private static final byte idAdminPin = (byte) 0x00;
    private static final byte idUserPin = (byte)0x01;
    /**
     * Number of bytes of bCommand that transcmd sends. Each command method sets it just before
     * transcmd; without that, the previous command's length would be reused.
     */
    private int intCommandLen = 5;
    /**
     * Timeout mode passed unchanged to SDSCTransmitEx; nothing in this class changes it from 0.
     */
    private int intTimeOutMode = 0;
    
    /**
     * Command buffer reused by every method. The largest command built here is 6 + len in
     * Sm3doFinal, for example 216 bytes for getZa's 210-byte input.
     */
    private byte[] bCommand = new byte[5120];
    /**
     * Response buffer filled by SDSCTransmitEx, with data from index 0 and the status word in the
     * two bytes after it. Each command overwrites it, so methods copy out what they need before
     * calling transcmd again.
     */
    private byte[] bOutData = new byte[5120];
	
    int iAppId;
    int iAppNameLen;
    byte[] iAppName;
    /**
     * getContIndex overwrites iContId, iContNameLen and iContName for each existing entry it
     * reads, so after a scan they describe the last one. deleteContainer and SelectContainer then
     * set iContId to the matched container's id.
     */
    int iContId;
    int iContNameLen;
    byte[] iContName;
    /**
     * Used here only for bytesToHexString in log output; setSD replaces it.
     */
    DataDeal iData;
    
    /**
     * Transmit object and handle. The constructor makes a fresh SDSCObj with handle -1, and setSD
     * must supply the real pair before commands reach a device.
     */
    SDSCObj    isd;
    int        ifd;
	/**
	 * Set twice per command. transcmd first stores the full response length, then callers assign
	 * its return value, which is the length without the two status bytes.
	 */
	private static int revlen;
    
    /**
     * Starts with no device handle (ifd -1). It fills four 32-byte tables that only getZa reads,
     * hashing them together with a public key.
     */
    public  SCmd(){
    	iData = new DataDeal();
		isd = new SDSCObj();
		ifd = -1;
		iA = new byte[32];
		iB = new byte[32];
		xG = new byte[32];
		yG = new byte[32];
		
		iA[0] = (byte) 0xFF;iA[1] = (byte) 0xFF;
		iA[2] = (byte) 0xFF;iA[3] = (byte) 0xFE;
		iA[4] = (byte) 0xFF;iA[5] = (byte) 0xFF;
		iA[6] = (byte) 0xFF;iA[7] = (byte) 0xFF;
		iA[8] = (byte) 0xFF;iA[9] = (byte) 0xFF;
		iA[10] = (byte) 0xFF;iA[11] = (byte) 0xFF;
		iA[12] = (byte) 0xFF;iA[13] = (byte) 0xFF;
		iA[14] = (byte) 0xFF;iA[15] = (byte) 0xFF;
		iA[16] = (byte) 0xFF;iA[17] = (byte) 0xFF;
		iA[18] = (byte) 0xFF;iA[19] = (byte) 0xFF;
		iA[20] = (byte) 0x00;iA[21] = (byte) 0x00;
		iA[22] = (byte) 0x00;iA[23] = (byte) 0x00;
		iA[24] = (byte) 0xFF;iA[25] = (byte) 0xFF;
		iA[26] = (byte) 0xFF;iA[27] = (byte) 0xFF;
		iA[28] = (byte) 0xFF;iA[29] = (byte) 0xFF;
		iA[30] = (byte) 0xFF;iA[31] = (byte) 0xFC;	
		
		iB[0]  = (byte) 0x28;iB[1]  = (byte) 0xE9;
		iB[2]  = (byte) 0xFA;iB[3]  = (byte) 0x9E;
		iB[4]  = (byte) 0x9D;iB[5]  = (byte) 0x9F;
		iB[6]  = (byte) 0x5E;iB[7]  = (byte) 0x34;
		iB[8]  = (byte) 0x4D;iB[9]  = (byte) 0x5A;
		iB[10] = (byte) 0x9E;iB[11] = (byte) 0x4B;
		iB[12] = (byte) 0xCF;iB[13] = (byte) 0x65;
		iB[14] = (byte) 0x09;iB[15] = (byte) 0xA7;
		iB[16] = (byte) 0xF3;iB[17] = (byte) 0x97;
		iB[18] = (byte) 0x89;iB[19] = (byte) 0xF5;
		iB[20] = (byte) 0x15;iB[21] = (byte) 0xAB;
		iB[22] = (byte) 0x8F;iB[23] = (byte) 0x92;
		iB[24] = (byte) 0xDD;iB[25] = (byte) 0xBC;
		iB[26] = (byte) 0xBD;iB[27] = (byte) 0x41;
		iB[28] = (byte) 0x4D;iB[29] = (byte) 0x94;
		iB[30] = (byte) 0x0E;iB[31] = (byte) 0x93;		
		
		xG[0]  = (byte) 0x32;xG[1]  = (byte) 0xC4;
		xG[2]  = (byte) 0xAE;xG[3]  = (byte) 0x2C;		
		xG[4]  = (byte) 0x1F;xG[5]  = (byte) 0x19;		
		xG[6]  = (byte) 0x81;xG[7]  = (byte) 0x19;		
		xG[8]  = (byte) 0x5F;xG[9]  = (byte) 0x99;		
		xG[10] = (byte) 0x04;xG[11] = (byte) 0x46;		
		xG[12] = (byte) 0x6A;xG[13] = (byte) 0x39;		
		xG[14] = (byte) 0xC9;xG[15] = (byte) 0x94;		
		xG[16] = (byte) 0x8F;xG[17] = (byte) 0xE3;		
		xG[18] = (byte) 0x0B;xG[19] = (byte) 0xBF;		
		xG[20] = (byte) 0xF2;xG[21] = (byte) 0x66;		
		xG[22] = (byte) 0x0B;xG[23] = (byte) 0xE1;		
		xG[24] = (byte) 0x71;xG[25] = (byte) 0x5A;		
		xG[26] = (byte) 0x45;xG[27] = (byte) 0x89;		
		xG[28] = (byte) 0x33;xG[29] = (byte) 0x4C;		
		xG[30] = (byte) 0x74;xG[31] = (byte) 0xC7;		
		
		yG[0]  = (byte) 0xBC;yG[1]  = (byte) 0x37;		
		yG[2]  = (byte) 0x36;yG[3]  = (byte) 0xA2;		
		yG[4]  = (byte) 0xF4;yG[5]  = (byte) 0xF6;		
		yG[6]  = (byte) 0x77;yG[7]  = (byte) 0x9C;		
		yG[8]  = (byte) 0x59;yG[9]  = (byte) 0xBD;		
		yG[10] = (byte) 0xCE;yG[11] = (byte) 0xE3;		
		yG[12] = (byte) 0x6B;yG[13] = (byte) 0x69;		
		yG[14] = (byte) 0x21;yG[15] = (byte) 0x53;		
		yG[16] = (byte) 0xD0;yG[17] = (byte) 0xA9;		
		yG[18] = (byte) 0x87;yG[19] = (byte) 0x7C;		
		yG[20] = (byte) 0xC6;yG[21] = (byte) 0x2A;		
		yG[22] = (byte) 0x47;yG[23] = (byte) 0x40;		
		yG[24] = (byte) 0x02;yG[25] = (byte) 0xDF;		
		yG[26] = (byte) 0x32;yG[27] = (byte) 0xE5;		
		yG[28] = (byte) 0x21;yG[29] = (byte) 0x39;		
		yG[30] = (byte) 0xF0;yG[31] = (byte) 0xA0;
	}
    
	/**
	 * Binds this instance to a transmit object and handle; call it before any command method. It
	 * also swaps in a new DataDeal.
	 */
	public  void setSD(SDSCObj obj, int handle){
    	isd = obj;
    	ifd = handle;
    	iData = new DataDeal();
    }    
	
	/**
	 * Writes the 16-byte MD5 of all of pBuf into pHashVal and returns 0; nLen is not read. It
	 * returns 1 if pHashLen is below 16 or the digest fails. Callers here ignore the result, so on
	 * failure they send whatever the output buffer held, which is zeros for a new array.
	 */
	private int mHash_Md5(byte[] pBuf, int nLen, byte[] pHashVal, int pHashLen )
	{		
		if (pHashLen < 16) return 1;
        try {
        	MessageDigest	md=MessageDigest.getInstance("MD5");
        	md.update(pBuf);
        	byte[] midRet = md.digest();
        	System.arraycopy(midRet, 0, pHashVal, 0, 16);
		} 
        catch (Exception e) 
		{
			Log.e(TAG,"in hash, fail reason: "+e.getMessage());
			e.printStackTrace();
			return 1;
		}
        return 0;
	}
	
	/**
	 * Sends a fixed 12-byte create command: five header bytes with P1 P2 0x3F00 and length 7, then
	 * seven fixed data bytes. Returns 0 when the status is 0x9000, else -1.
	 */
	public int creatMF(){
		bCommand[0] = (byte) 0x80;
		bCommand[1] = (byte) 0xE0;
		bCommand[2] = (byte) 0x3F;
		bCommand[3] = (byte) 0x00;
		bCommand[4] = (byte) 0x07;

		bCommand[5] = (byte) 0x38;
		bCommand[6] = (byte) 0xFF;
		bCommand[7] = (byte) 0xFF;
		bCommand[8] = (byte) 0xF0;		
		bCommand[9] = (byte) 0xFF;
		bCommand[10] = (byte) 0xFF;
		bCommand[11] = (byte) 0xFF;
    	intCommandLen = 12;
    	revlen = transcmd();
    	if(CosState != cos_succ){
    		Log.e(TAG, "creat binary error!:"+Integer.toHexString(CosState));
    		return -1;
    	}
		return 0;
	}
	
	/**
	 * Same create command with P1 P2 zero. The id goes big-endian into data bytes 6 and 7, so id
	 * 0x1234 becomes 0x12, 0x34, and values above 0xFFFF lose their high bits.
	 */
	public int creatKey(int id) {
		bCommand[0] = (byte) 0x80;
		bCommand[1] = (byte) 0xE0;
		bCommand[2] = (byte) 0x00;
		bCommand[3] = (byte) 0x00;
		bCommand[4] = (byte) 0x07;
		bCommand[5] = (byte) 0x3F;		
		bCommand[6] = (byte) (id/0x100);
		bCommand[7] = (byte) (id%0x100);
		bCommand[8] = (byte) 0xFF;
		bCommand[9] = (byte) 0xF0;
		bCommand[10] = (byte) 0xFF;
		bCommand[11] = (byte) 0xFF;
    	
    	intCommandLen = 12;
    	revlen = transcmd();
    	if(CosState != cos_succ){
    		Log.e(TAG, "creat binary error!:"+Integer.toHexString(CosState));
    		return -1;
    	}
		return 0;
	}
	
	/**
	 * Five-byte command without data. deleteFileIndex sends it when the removed record was the
	 * last one in the file index.
	 */
	public int resetBinaryLen(){
		bCommand[0] = (byte) 0x00;
		bCommand[1] = (byte) 0xB3;
		bCommand[2] = (byte) 0x00;
		bCommand[3] = (byte) 0x00;
		bCommand[4] = (byte) 0x00;
    	intCommandLen = 5;
    	revlen = transcmd();
    	if(CosState != cos_succ){
    		Log.e(TAG, "reset binary len error!:"+Integer.toHexString(CosState));
    		return -1;
    	}
		return 0;
	}
	/**
	 * Creates a file with its id big-endian in P1 P2 and its size big-endian in data bytes 6 and
	 * 7; flen 2048 gives 0x08, 0x00. right_r and right_w are each cut to one byte.
	 */
	public int creatBinary(int id, int flen,int right_r, int right_w)
	{
		bCommand[0] = (byte) 0x80;
		bCommand[1] = (byte) 0xE0;
		bCommand[2] = (byte) (id/0x100);
		bCommand[3] = (byte) (id%0x100);
		bCommand[4] = (byte) 0x07;

		bCommand[5] = (byte) 0x28;
		bCommand[6] = (byte) (flen/0x100);
		bCommand[7] = (byte) (flen%0x100);
		bCommand[8] = (byte) right_r;
		bCommand[9] = (byte) right_w;
		bCommand[10] = (byte) 0x00;
		bCommand[11] = (byte) 0xFF;
    	
    	intCommandLen = 12;
    	revlen = transcmd();
    	if(CosState != cos_succ){
    		Log.e(TAG, "creat binary error!:"+Integer.toHexString(CosState));
    		return -1;
    	}
		return 0;
	}
	/**
	 * Creates a directory-type entry with an optional name of at most 64 bytes; name must hold at
	 * least name_len bytes.
	 */
	public int creatDf(int dfID, byte[] name, int name_len, int file_length,int right_r, int right_w)
	{
		if(name_len > 0x40){
			Log.e(TAG, "name too long!");
			return -1;
		}
			
		bCommand[0] = (byte) 0x80;
		bCommand[1] = (byte) 0xE0;
		bCommand[2] = (byte) (dfID/0x100);
		bCommand[3] = (byte) (dfID%0x100);
		// The data is six fixed bytes, the name and two 0xFF bytes. The length byte is therefore
		// name_len + 8 and the whole command 13 + name_len bytes: name_len 5 gives 13 and 18, and
		// name_len 0 gives 8 and 13.
		if(name_len != 0)
			bCommand[4] = (byte) (name_len  + 8);
		else
			bCommand[4] = (byte) 0x08;

		bCommand[5] = (byte) 0x38;
		bCommand[6] = (byte) (file_length/0x100);
		bCommand[7] = (byte) (file_length%0x100);
		bCommand[8] = (byte) right_r;
		bCommand[9] = (byte) right_w;
		bCommand[10] = (byte) name_len;
    	// With name_len 0 nothing is copied, and the two 0xFF bytes land at indexes 11 and 12.
    	if(name_len != 0)
		   System.arraycopy(name, 0, bCommand, 11, name_len);
    	bCommand[11 + name_len] = (byte) 0xFF;		
    	bCommand[11 + name_len + 1] = (byte) 0xFF;
    	intCommandLen = 11 + name_len + 1 +1;
    	revlen = transcmd();
    	if(CosState != cos_succ){
    		Log.e(TAG, "creat binary error!:"+Integer.toHexString(CosState));
    		return -1;
    	}
		return 0;
	}
	
	/**
	 * Same layout as creatDf, with type byte 0x3B instead of 0x38. SelectContainer calls it with a
	 * random id and a size of 0x1000.
	 */
	public int creatCont(int contID, byte[] name, int name_len, int file_length,int right_r, int right_w)
	{
		Log.d(TAG,"creatCont");
		
		if(name_len > 0x40){
			Log.e(TAG, "name too long!");
			return -1;
		}
			
		bCommand[0] = (byte) 0x80;
		bCommand[1] = (byte) 0xE0;
		bCommand[2] = (byte) (contID/0x100);
		bCommand[3] = (byte) (contID%0x100);
		if(name_len != 0)
			bCommand[4] = (byte) (name_len  + 8);
		else
			bCommand[4] = (byte) 0x08;

		bCommand[5] = (byte) 0x3B;
		bCommand[6] = (byte) (file_length/0x100);
		bCommand[7] = (byte) (file_length%0x100);
		bCommand[8] = (byte) right_r;
		bCommand[9] = (byte) right_w;
		bCommand[10] = (byte) name_len;
    	if(name_len != 0)
		   System.arraycopy(name, 0, bCommand, 11, name_len);
    	bCommand[11 + name_len] = (byte) 0xFF;		
    	bCommand[11 + name_len + 1] = (byte) 0xFF;
    	intCommandLen = 11 + name_len + 1 +1;
    	revlen = transcmd();
    	if(CosState != cos_succ){
    		Log.e(TAG, "creat creatCont error!:"+Integer.toHexString(CosState));
    		return -1;
    	}
		return 0;
	}
	
	/**
	 * Creates a key file with a fixed 12-byte command. It differs from creatPrvkey only in the
	 * type byte (0x3E here, 0x3D there).
	 */
	public int creatPubkey(int keyID, int file_length,int right_r, int right_w)
	{
		bCommand[0] = (byte) 0x80;
		bCommand[1] = (byte) 0xE0;
		bCommand[2] = (byte) (keyID/0x100);
		bCommand[3] = (byte) (keyID%0x100);
		bCommand[4] = (byte) 0x08;

		bCommand[5] = (byte) 0x3E;
		bCommand[6] = (byte) (file_length/0x100);
		bCommand[7] = (byte) (file_length%0x100);
		bCommand[8] = (byte) right_r;
		bCommand[9] = (byte) right_w;
		bCommand[10] = (byte) 0xFF;
		bCommand[11] = (byte) 0xFF;
    	intCommandLen = 12;
    	revlen = transcmd();
    	if(CosState != cos_succ){
    		Log.e(TAG, "creat creatPubkey error!:"+Integer.toHexString(CosState));
    		return -1;
    	}
		return 0;
	}
	
	/**
	 * Private-key counterpart of creatPubkey. SelectContainer gives these files 512 bytes and
	 * rights 0xF3, where the public ones get 256 bytes and 0xF0.
	 */
	public int creatPrvkey(int keyID, int file_length,int right_r, int right_w)
	{
		bCommand[0] = (byte) 0x80;
		bCommand[1] = (byte) 0xE0;
		bCommand[2] = (byte) (keyID/0x100);
		bCommand[3] = (byte) (keyID%0x100);
		bCommand[4] = (byte) 0x08;

		bCommand[5] = (byte) 0x3D;
		bCommand[6] = (byte) (file_length/0x100);
		bCommand[7] = (byte) (file_length%0x100);
		bCommand[8] = (byte) right_r;
		bCommand[9] = (byte) right_w;
		bCommand[10] = (byte) 0xFF;
		bCommand[11] = (byte) 0xFF;
    	intCommandLen = 12;
    	revlen = transcmd();
    	if(CosState != cos_succ){
    		Log.e(TAG, "creat creatPrvkey error!:"+Integer.toHexString(CosState));
    		return -1;
    	}
		return 0;
	}	
	
	/**
	 * Creates four PINs in a fixed order and stops at the first failure, returning its -1. The
	 * order is external-auth with 3 tries, then user and admin with tryTimes, then the unlock
	 * entry, which reuses the admin PIN with 10 tries.
	 */
	public int creatKeySystem(String pinForExtAuth, String pinForAdmin, String pinForUser, int tryTimes){
		
		int result = creatDstPin(SCmd.pinForExtAuth, pinForExtAuth, 3 );
		if( result != 0) return result;
		result = creatDstPin(SCmd.pinForUser, pinForUser, tryTimes); 
		if( result != 0) return result;
		result = creatDstPin(SCmd.pinForAdmin, pinForAdmin, tryTimes);
		if( result != 0) return result;
		result = creatDstPin(SCmd.pinForUnlock, pinForAdmin, 10);
		if( result != 0) return result;
		
		return 0;
	}
	
	/**
	 * Builds a 28-byte create-PIN command: five header bytes with length 0x17 = 23, seven per-type
	 * bytes ending in the try count and 0x10, then the 16-byte MD5 of the PIN at offset 12.
	 * Returns 0 on 0x9000, and -1 on a status error or when the PIN cannot be converted.
	 */
	protected int creatDstPin(int intPinType, String pin, int tryTimes)
	{
		byte  maxRetryTime= (byte)0xAA;
		
		bCommand[0] = claProprietary;
		bCommand[1] = (byte)0xD4;
		bCommand[2] = 0;
		bCommand[4] = 0x17;
		
		// The try count goes into both nibbles: tryTimes 3 gives 0x33 and 10 gives 0xAA. tryTimes
		// 16 gives 0x110, which the byte cast turns into 0x10. Values outside 1..16 keep the 0xAA
		// default and are only logged.
		if(tryTimes <= 16 && tryTimes > 0){
			maxRetryTime = (byte)((tryTimes)|(tryTimes<<4));
		}else{
			Log.e(TAG, "must less than 10, default is 10.");
		}
		
		byte[] bPin = null;
		try {
			// ISO8859-1 turns each char into one byte. Chars above U+00FF become '?', so PINs that
			// differ only there hash alike.
			bPin = pin.getBytes("ISO8859-1");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		byte [] midHashPin = new byte[16];
		if(bPin == null){
			Log.e(TAG, "err when trans string pin");
			return -1;
		} else {
			mHash_Md5(bPin, bPin.length, midHashPin, midHashPin.length);
		}
		
		// Each PIN type sets P2 and the seven bytes before the hash. pinForUser and pinForUnlock
		// both use P2 1.
		switch (intPinType)
		{
			case pinForExtAuth:
				bCommand[3] = 2;				
				bCommand[5] = 0x3a;
				bCommand[6] = (byte)0xF0;
				bCommand[7] = (byte)0xFF;
				bCommand[8] = (byte)0x0F;
				bCommand[9] = (byte)0x10;
				bCommand[10] = maxRetryTime;
				
				bCommand[11] = (byte)0x10;
				
				break;
			case pinForUser:				
				bCommand[3] = 1;
				
				bCommand[5] = 0x3a;
				bCommand[6] = (byte)0xF0;
				bCommand[7] = (byte)0x33;
				bCommand[8] = (byte)0x03;
				bCommand[9] = (byte)0x10;
				bCommand[10] = maxRetryTime;
				
				bCommand[11] = 0x10;
				break;
				
			case pinForAdmin:	
				bCommand[3] = 0;
				
				bCommand[5] = 0x3a;
				bCommand[6] = (byte)0xF0;
				bCommand[7] = (byte)0x55;
				bCommand[8] = (byte)0x05;
				bCommand[9] = (byte)0x10;
				bCommand[10] = maxRetryTime;
				
				bCommand[11] = 0x10;
				
				Log.i(TAG, "pinForAdmin:");
				break;
			case pinForUnlock:	
				bCommand[3] = 1;
				
				bCommand[5] = 0x3b;
				bCommand[6] = (byte)0xF5;
				bCommand[7] = (byte)0x55;
				bCommand[8] = (byte)0x01;
				bCommand[9] = (byte) 0xFF;
				bCommand[10] = maxRetryTime;
				
				bCommand[11] = 0x10;
				
				Log.i(TAG, "pinForUnlock:");
				break;
		}
		
		System.arraycopy(midHashPin, 0, bCommand, 12, 16);
		intCommandLen = 12 + 16;
		
    	revlen = transcmd();
    	if(CosState != cos_succ){
    		Log.e(TAG, "creat key error!:"+Integer.toHexString(CosState));
    		return -1;
    	}
    	Log.i(TAG,"<<<<END");
		return 0;
	}
	
	/**
	 * Reads the status word from the last two response bytes, so a reply ending 0x63, 0xC3 gives
	 * 0x63C3. Fewer than two bytes sets CosState to -1.
	 */
	private int getCosState(byte[] bRev,int lenRev)
	{
		if(lenRev < 2){
			CosState = -1;
			return -1;
		}
		CosState = 0x0000;
		CosState = ((bRev[lenRev-2] & 0xFF) << 8);
		CosState = CosState | (bRev[lenRev-1] & 0xFF);
		return CosState & 0xFFFF;
	}
	/**
	 * Sends intCommandLen bytes of bCommand and returns the data length without the status word; a
	 * 34-byte reply returns 32. A transmit result under 2 leaves CosState at -1, so every later
	 * check against 0x9000 fails.
	 */
	private int transcmd()
	{
		revlen = isd.SDSCTransmitEx(ifd, bCommand, 0, intCommandLen, intTimeOutMode, bOutData);			
		getCosState(bOutData,revlen);
		return revlen - 2;
	}
	
	/**
	 * Changes the admin or user PIN. It first repairs the current path with maintainAppPath and
	 * throws WSecurityEngineException 1998 if that fails. Results are of two kinds: raw status
	 * words (0x9000 on success) and a negative try count for replies 0x63C1..0x63CF, so callers
	 * must compare with 0x9000, not 0.
	 */
	public int modifyPIN(int curRole, byte[] oldPin, byte[] newPin){		
		if(curRole != SCmd.typeAdmin && curRole != SCmd.typeUser){
			return -1;
		}

		Log.i(TAG, "modifyPIN,    maintain path");
		
		if(maintainAppPath() != 0){
			Log.e(TAG,"reEnter App err");
			throw new WSecurityEngineException(1998,"reEnter App error");
		}
		getCurPath();
		
		byte[] midHashPin = new byte[16];
		int ret = 0;

		// User branch: a verify with the old PIN is sent first, but its result is only logged. The
		// change command that follows carries both hashes, so the device judges the old PIN there.
		if(curRole == SCmd.typeUser){
			Log.i(TAG,"========\ufffd\ufffd\u02bc\ufffd\u07b8\ufffd\ufffd\u00fb\ufffdPIN==========");
			ret = mHash_Md5(oldPin, oldPin.length, midHashPin, midHashPin.length);
			Log.i(TAG, "");
			ret = login(idUserPin,oldPin);
			if(ret != cos_succ){
				Log.e(TAG, "" + Integer.toHexString(ret));
			}
			
			Log.i(TAG, "");
			bCommand[0] = claProprietary;
			bCommand[1] = (byte) 0x24;
			bCommand[2] = 0;
			bCommand[3] = idUserPin;
			// Length 0x20 = 32: the old-PIN hash at 5..20 and the new-PIN hash at 21..36, 37 bytes
			// in all.
			bCommand[4] = 0x20;
			System.arraycopy(midHashPin, 0, bCommand, 5, 16);			
			
			ret = mHash_Md5(newPin, newPin.length, midHashPin, midHashPin.length);
			System.arraycopy(midHashPin, 0, bCommand, 21, 16);
			intCommandLen = 5 + 16 + 16;
			
			byte[] sePin = new byte[intCommandLen];
			System.arraycopy(bCommand, 0, sePin, 0, intCommandLen);
	    	
	    	revlen = transcmd();
			Log.e(TAG,"=====>>>>cos back: "+Integer.toHexString(CosState));
			
			// Status 0x6983 and exactly 0x63C0 are only logged and returned as they are. 0x63C1 to
			// 0x63CF return minus the low nibble, so 0x63C3 gives -3.
			if(CosState == cos_err_pin_lock || CosState == cos_err_pin_invalid){
				Log.e(TAG,"user pin has been lock");
			}else if ((CosState&0xfff0) == cos_err_pin_invalid){
				Log.e(TAG,"user pin is invlaid");
				return 0 - (CosState & 0x0000000F);
			}
	    	return CosState;
		}
		
		// Admin branch: the admin PIN must verify first. On failure the status word, or a negative
		// try count, is returned before any change is sent.
		ret = login(idAdminPin,oldPin);
		if(ret != cos_succ){
			if(ret == cos_err_pin_lock || ret == cos_err_pin_invalid){
				Log.e(TAG,"admin pin has been lock");
			}else if ((ret&0xfff0) == cos_err_pin_invalid){
				Log.e(TAG,"admin pin is invlaid");
				return 0 - (CosState & 0x0000000F);
			}
			Log.e(TAG,"login admin fail" + Integer.toHexString(CosState));
			return CosState;
		}
		
		ret = mHash_Md5(oldPin, oldPin.length, midHashPin, midHashPin.length);
		
		bCommand[0] = claProprietary;
		bCommand[1] = (byte) 0x24;
		bCommand[2] = 0;
		bCommand[3] = idAdminPin;
		bCommand[4] = 0x20;
		System.arraycopy(midHashPin, 0, bCommand, 5, 16);			
		
		ret = mHash_Md5(newPin, newPin.length, midHashPin, midHashPin.length);
		System.arraycopy(midHashPin, 0, bCommand, 21, 16);
		intCommandLen = 5 + 16 + 16;
		
		
    	revlen = transcmd();
		if(CosState != cos_succ){
			if(CosState == cos_err_pin_lock || CosState == cos_err_pin_invalid){
				Log.e(TAG,"admin pin has been lock");
			}else if ((CosState&0xfff0) == cos_err_pin_invalid){
				Log.e(TAG,"admin pin is invlaid");
				return 0 - (CosState & 0x0000000F);
			}
	    	return CosState;
		}
		
    	// After the admin PIN changes, one more command goes out with P1 0x3B and P2 set to the
    	// user PIN id. It carries only the new PIN's hash (21 bytes), and its status becomes the
    	// result.
    	ret = mHash_Md5(newPin, newPin.length, midHashPin, midHashPin.length);
    	bCommand[0] = (byte) 0x80;
    	bCommand[1] = (byte) 0xD4;
    	bCommand[2] = (byte) 0x3B;
    	bCommand[3] = idUserPin;		
		
		bCommand[4] = (byte) 0x10;
		System.arraycopy(midHashPin, 0, bCommand, 5, 16);
		intCommandLen = 5 + 16;
		
    	revlen = transcmd();
		if(CosState == cos_succ){
			
		}else if(CosState == cos_err_pin_lock || CosState == cos_err_pin_invalid){
			Log.e(TAG,"admin pin has been lock");
		}else if ((CosState&0xfff0) == cos_err_pin_invalid){
			Log.e(TAG,"admin pin is invlaid");
			return 0 - (CosState & 0x0000000F);
		}	
	    return CosState;
	}
	
	/**
	 * Verifies the first argument's hash against the admin PIN id, then sends a command for the
	 * user PIN id with that hash and the hash of newAdminPin. Unlike modifyPIN, a 0x63Cx reply to
	 * the verify returns the low nibble as a positive number: 0x63C4 gives 4 and 0x63C0 gives 0.
	 * Other results are raw status words, with 0x9000 meaning success.
	 */
	public int unlock(byte[] userPin, byte[] newAdminPin)
	{
		byte[] midHashPin = new byte[16];
		mHash_Md5(userPin, userPin.length, midHashPin, midHashPin.length);
		
		bCommand[0] = 0x00;
    	bCommand[1] = (byte) 0x20;
    	bCommand[2] = 0;
    	bCommand[3] = SCmd.idAdminPin;		
		
		bCommand[4] = (byte) 0x10;
		System.arraycopy(midHashPin, 0, bCommand, 5, 16);
		intCommandLen = 5 + 16;
		
    	revlen = transcmd();
		if(CosState != cos_succ){
			if(CosState == cos_err_pin_lock){
				Log.e(TAG,"admin pin has been lock");
			}else if ((CosState&0xfff0) == cos_err_pin_invalid){
				Log.e(TAG,"admin pin is wrong, remain try:" + Integer.toHexString(CosState & 0x0000000F));
				return CosState & 0x0000000F;
			}
			return CosState;
		}
		
		bCommand[0] = claProprietary;
		bCommand[1] = (byte) 0x2C;
		bCommand[2] = 0;
		bCommand[3] = idUserPin;
		bCommand[4] = 0x20;
		System.arraycopy(midHashPin, 0, bCommand, 5, 16);
		
		mHash_Md5(newAdminPin, newAdminPin.length, midHashPin, midHashPin.length);
		System.arraycopy(midHashPin, 0, bCommand, 21, 16);
		intCommandLen = 5 + 16 + 16;
		
    	revlen = transcmd();
		if(CosState == cos_succ){
			
		}else if(CosState == cos_err_pin_lock || CosState == cos_err_pin_invalid){
			Log.e(TAG,"admin pin has been lock");
		}else if ((CosState&0xfff0) == cos_err_pin_invalid){
			Log.e(TAG,"admin pin is invlaid");
		}	
	    return CosState;
	}
	
	/**
	 * Returns reply bytes 4 to 7 as a big-endian int, or -1 on a status error; 00 01 00 00 gives
	 * 65536. Bytes 0 to 3 are not read.
	 */
	public int getFreeSpace(){
		bCommand[0] = 0x00;
		bCommand[1] = (byte) 0xA8;
		bCommand[2] = 0;
		bCommand[3] = 0;
		bCommand[4] = 0;
		intCommandLen = 5;
		
    	revlen = transcmd();
		if(CosState != cos_succ){
    		Log.e(TAG, "getFreeSpace err: "+Integer.toHexString(CosState));
    		return -1;
    	}
		return ((bOutData[4]&0xFF)<<24) | ((bOutData[5]&0xFF)<<16) | ((bOutData[6]&0xFF)<<8) | (bOutData[7]&0xFF);
	}
	
	/**
	 * Sends a verify for pinId with no PIN data and returns the raw status word without
	 * interpreting it.
	 */
	public int login(byte pinId){
		bCommand[0] = 0x00;
		bCommand[1] = (byte) 0x20;
		bCommand[2] = 0;
		bCommand[3] = pinId;
		bCommand[4] = 0;
		intCommandLen = 5;
		
		revlen = transcmd();
		return CosState;
	}
	
	/**
	 * Sends a 21-byte verify: a header with length 0x10 and the 16-byte MD5 of pin. Returns the
	 * raw status word, 0x9000 when accepted; modifyPIN reads 0x63Cx replies as a try count.
	 */
	public int login(byte pinId, byte[] pin){
		byte[] midHashPin = new byte[16];
		mHash_Md5(pin, pin.length, midHashPin, midHashPin.length);
		Log.d(TAG, "login<=======");
		
		bCommand[0] = 0x00;
		bCommand[1] = (byte) 0x20;
		bCommand[2] = 0;
		bCommand[3] = pinId;
		bCommand[4] = (byte) 0x10;
		System.arraycopy(midHashPin, 0, bCommand, 5, 16);
		intCommandLen = 5 + 16;
		
		revlen = transcmd();
		return CosState;
	}
	
	/**
	 * Sends a five-byte header that is all zeros and returns the raw status word. A failure is
	 * only logged, in binary.
	 */
	public int logOut(){
		bCommand[0] = 0x00;
		bCommand[1] = 0x00;
		bCommand[2] = 0;
		bCommand[3] = 0;
		bCommand[4] = 0;
		intCommandLen = 5;
		
		revlen = transcmd();
		if(CosState != cos_succ){
			Log.e(TAG, "reset err. code:"+Integer.toBinaryString(CosState));
		}
		return CosState;
	}
	
	/**
	 * Uses the same instruction as deleteFile but without a file id. Returns 0 on 0x9000, else -1.
	 */
	public int eraseMf(){
		bCommand[0] = 0x00;
		bCommand[1] = (byte) 0x60;
		bCommand[2] = 0;
		bCommand[3] = 0;
		bCommand[4] = 0;
		intCommandLen = 5;
		
		revlen = transcmd();
		if(CosState != cos_succ){
			Log.e(TAG, "erase all err. code:"+Integer.toHexString(CosState));
			return -1;
		}
		return 0;
	}
	
	/**
	 * Asks for 0x20 bytes and, on 0x9000, returns the first 32 bytes of bOutData whatever revlen
	 * is; otherwise null.
	 */
	public byte[] getSerialNumber(){
		bCommand[0] = (byte) 0x80;
		bCommand[1] = (byte) 0xFE;
		bCommand[2] = 0;
		bCommand[3] = 0;
		bCommand[4] = 0x20;
		intCommandLen = 5;
		
		revlen = transcmd();
		if(CosState != cos_succ){
			Log.e(TAG, "select err. code:"+Integer.toHexString(CosState));
			return null;
		}
		byte[] serialNumber = new byte[32];
		System.arraycopy(bOutData, 0, serialNumber, 0, 32);
		return serialNumber;
	}
	
	/**
	 * len is sent as the expected-length byte, and above 250 null is returned without any command.
	 * On success exactly len reply bytes are returned; a status error gives null.
	 */
	public byte[] getRandom(int len){
		if(len > 250){
			Log.e(TAG, "only less than 250 bytes per command");
			return null;
		}
		byte[] randomBuf = new byte[len];
		bCommand[0] = 0x00;
		bCommand[1] = (byte) 0x84;
		bCommand[2] = 0;
		bCommand[3] = 0;
		bCommand[4] = (byte) len;
		intCommandLen = 5;
		
		revlen = transcmd();
		if(CosState != cos_succ){
			Log.e(TAG, "reset err. code:"+Integer.toBinaryString(CosState));
			return null;
		}
		System.arraycopy(bOutData, 0, randomBuf, 0, len);
		return randomBuf;
	}
	
	public int backToMf(){
		return selectFile(new byte[]{});
	}
	
	/**
	 * Selects the application index file by its id in zfinfo; returns 0 or -1 like selectFile.
	 */
	int selectAppIndex(){
		return selectFile(zfinfo.appIndexID);
	}
	
	/**
	 * Reads len bytes of the selected file from offset into readBuf starting at index 0, returning
	 * the byte count, or 0 on a null buffer or any status error. Up to 245 bytes take one command.
	 * Longer reads use 245-byte commands plus a remainder: len 600 reads 245 at offset, 245 at
	 * offset+245, then 110 at offset+490. A chunk shorter than 245 ends the loop early with the
	 * total so far.
	 */
	int keyReadCurrFile(byte[] readBuf, int offset, int len)
	{
		int readTotal = 0;
		int remainLen = 0;
		int calcuCycle = 0;
		
		bCommand[0] = 0x00;
		bCommand[1] = (byte) 0xB0;
		// offset is split big-endian into P1 P2, so it must stay below 65536.
		bCommand[2] = (byte) (offset/256);
		bCommand[3] = (byte) (offset%256);
		if(readBuf == null){
			Log.d(TAG, "CurrFileErr:Need Buf to Recv");
			return 0;
		}
		
		// Single-command case: all revlen reply bytes are copied, so readBuf must hold what the
		// device returns.
		if(len <= 245){
			bCommand[4] = (byte) len;
			intCommandLen = 5;
			revlen = transcmd();
			if(CosState == cos_succ){
				System.arraycopy(bOutData, 0, readBuf, 0, revlen);
				return revlen;
			}
			Log.d(TAG, "CurrFileErr:" + Integer.toHexString(CosState));
			return 0;
		}
		
		calcuCycle = len/245;
		remainLen = len%245;
		
		for(int kk = 0; kk < calcuCycle; kk++){
			bCommand[2] = (byte) ((offset+245*kk)/256);
			bCommand[3] = (byte) ((offset+245*kk)%256);
			bCommand[4] = (byte) 245;
			intCommandLen = 5;
			revlen = transcmd();
			if(CosState != cos_succ){
				Log.d(TAG, "CurrFileErr:" + Integer.toHexString(CosState));
				return 0;
			}
			int recvLen = revlen;
			try {
				System.arraycopy(bOutData, 0, readBuf, 245*kk, recvLen);
			} catch (Exception e) {
				e.printStackTrace();
			}
			readTotal += revlen;
			if(recvLen < 245){
				return readTotal;
			}
		}
		
		if(remainLen != 0){
			bCommand[2] = (byte) ((offset+245*calcuCycle)/256);
			bCommand[3] = (byte) ((offset+245*calcuCycle)%256);
			bCommand[4] = (byte) remainLen;
			intCommandLen = 5;
			revlen = transcmd();
			if(CosState != cos_succ){
				Log.d(TAG, "CurrFileErr:" + Integer.toHexString(CosState));
				return 0;
			}
			System.arraycopy(bOutData, 0, readBuf, 245*calcuCycle, revlen);
			readTotal += revlen;
		}
		return readTotal;
	}
	
	/**
	 * Fills appInfo from the first application index entry and returns how many entries it used (0
	 * or 1), or 0xFF when the index cannot be selected. Each entry has an exist byte at 0, the
	 * name at 4, its length at 36 and the id at 40.
	 */
	int getAppIndex(applist appInfo){
		byte[] readBuf = new byte[zfinfo.appIndexSize];
		if(selectAppIndex() != 0){
			return 0xFF;
		}
		int appAmount = 0;
		int readLen = keyReadCurrFile(readBuf, 0, zfinfo.appIndexSize);
		if(readLen >= zfinfo.appIndexItemSize){
			int itemAmount = readLen / zfinfo.appIndexItemSize;
			// only the first index entry is examined
			for(int jj = 0; jj < 1; jj++){
				int existIdx = zfinfo.appIndexItemSize * jj + 0;
				int nameIdx = zfinfo.appIndexItemSize * jj + 4;
				int nameLenIdx = zfinfo.appIndexItemSize * jj + 36;
				int idIdx = zfinfo.appIndexItemSize * jj + 40;
				// The id is little-endian, and the mask undoes the sign of the high byte: bytes
				// 0x34, 0x92 give 0x34 | (-110 * 256), and & 0xFFFF leaves 0x9234.
				int appId = ((readBuf[idIdx] & 0xFF) | (readBuf[idIdx + 1] * 256)) & 0xFFFF;
				if(readBuf[existIdx] != 0){
					byte nameLen = readBuf[nameLenIdx];
					appInfo.setExist(readBuf[existIdx]);
					appInfo.setId(appId);
					appInfo.setName(readBuf, nameIdx, nameLen);
					appAmount++;
				}
			}
			return appAmount;
		}
		return appAmount;
	}
	
	/**
	 * Returns -1 if backToMf returns non-zero; otherwise it returns the result of selecting
	 * 0xA001, the same id maintainAppPath re-enters.
	 */
	public int selectFirstApp(){
		if(backToMf() != 0){
			return -1;
		}
		return selectFile(0xA001);
	}
	
	/**
	 * Sends the same 7-byte key-generation command twice, with the signing private key id in P2,
	 * and stores the second reply in the signing public key file. Status errors return -2 for
	 * 0x6982, -3 for 0x6A82 and -1 otherwise. A failed select or write of the public key throws
	 * WSecurityEngineException 1998.
	 */
	public int genRsa1024forSign(){
		Log.i(TAG, "");
		bCommand[0] = (byte) 0x80;
		bCommand[1] = (byte) 0xCE;
		bCommand[2] = 0x00;
		// Only the low byte of prvKeyIDForSign fits in P2.
		bCommand[3] = (byte) zfinfo.prvKeyIDForSign;
		bCommand[4] = 0x02;
		bCommand[5] = 0x00;
		bCommand[6] = 0x00;
		intCommandLen = 7;
		revlen = transcmd();
		if(CosState != cos_succ){
			Log.e(TAG, "genRSA1024forSign all key write err. code:"+Integer.toBinaryString(CosState));
			if(CosState == cos_err_right_denied){
				return -2;
			}
			if(CosState == cos_err_file_not_found){
				return -3;
			}
			return -1;
		}
		
		// the same command is sent again; its response is stored as the public key
		Log.i(TAG, "");
		bCommand[0] = (byte) 0x80;
		bCommand[1] = (byte) 0xCE;
		bCommand[2] = 0x00;
		bCommand[3] = (byte) zfinfo.prvKeyIDForSign;
		bCommand[4] = 0x02;
		bCommand[5] = 0x00;
		bCommand[6] = 0x00;
		intCommandLen = 7;
		revlen = transcmd();
		if(CosState != cos_succ){
			Log.e(TAG, "genRSA1024forSign all key write err. code:"+Integer.toBinaryString(CosState));
			if(CosState == cos_err_right_denied){
				return -2;
			}
			if(CosState == cos_err_file_not_found){
				return -3;
			}
			return -1;
		}
		Log.i(TAG, "" + Integer.toHexString(revlen));
		// revlen is the reply length without the status word, so the whole key the device returned
		// is written from offset 0.
		byte[] pubkey = new byte[revlen];
		System.arraycopy(bOutData, 0, pubkey, 0, revlen);
		
		if(selectFile(zfinfo.pubKeyIDForSign) != 0){
			Log.e(TAG, "select pubKeyIDForSign error!");
			throw new WSecurityEngineException(1998,"slect pubkey for sign in container fail");
		}
		if(writeCurrFile(pubkey, 0, pubkey.length) != 0){
			Log.e(TAG, "import pubKeyIDForSign error!");
			throw new WSecurityEngineException(1998,"import pubKeyIDForSign error");
		}
		return 0;
	}
	
	/**
	 * Generates a key pair on the device, with the data carrying the signing public and private
	 * key ids, each big-endian. Return codes match genRsa1024forSign, and nothing is written
	 * afterwards.
	 */
	public int genSm2ForSign(){
		bCommand[0] = (byte) 0x80;
		bCommand[1] = (byte) 0xE4;
		bCommand[2] = 0x02;
		bCommand[3] = 0x00;
		bCommand[4] = 0x04;
		bCommand[5] = (byte) (zfinfo.pubKeyIDForSign/0x100);
		bCommand[6] = (byte) (zfinfo.pubKeyIDForSign%0x100);
		bCommand[7] = (byte) (zfinfo.prvKeyIDForSign/0x100);
		bCommand[8] = (byte) (zfinfo.prvKeyIDForSign%0x100);
		intCommandLen = 9;
		revlen = transcmd();
		if(CosState != cos_succ){
			Log.e(TAG, "genSm2ForSign all key write err. code:"+Integer.toBinaryString(CosState));
			if(CosState == cos_err_right_denied){
				return -2;
			}
			if(CosState == cos_err_file_not_found){
				return -3;
			}
			return -1;
		}
		return 0;
	}
	
	/**
	 * Finds the container whose name equals the platform-default bytes of contName, deletes its
	 * file and clears its exist flag in the index. Returns -2 if the delete fails, -3 if no entry
	 * matches, else resetDstIndex's result. getContIndex selects the container index and
	 * resetDstIndex writes into whatever file is selected, so this relies on that selection still
	 * being current after deleteFile.
	 */
	public int deleteContainer(String contName){
		Vector<conlist> contList = new Vector<conlist>();
		int contNum = getContIndex(contList);
		byte[] nameBuf = contName.getBytes();
		if(contNum > 0){
			for(int jj = 0; jj < contNum; jj++){
				if(contList.get(jj).isSame(nameBuf)){
					iContId = contList.get(jj).getId();
					if(deleteFile(iContId) != 0){
						return -2;
					}
					return resetDstIndex(contList.get(jj).slot);
				}
			}
			return -3;
		}
		return -3;
	}
	
	/**
	 * Overwrites the four exist bytes of one index slot with zeros; slot 2, for example, starts at
	 * 2 * contIndexItemSize + conlist.existOff. getContIndex skips records whose first exist byte
	 * is 0.
	 */
	private int resetDstIndex(int index){
		int offset = index * zfinfo.contIndexItemSize + conlist.existOff;
		return writeCurrFile(new byte[]{0, 0, 0, 0}, offset, 4);
	}
	
	/**
	 * Runs src through the device in ECB with P1 0x25, 128 bytes per command, and copies each
	 * reply into dst at the same position. A 300-byte input gives commands for 0..127 and
	 * 128..255, then a 44-byte tail. Returns null at the first status error; src is not padded
	 * here.
	 */
	private byte[] symCalcuSm4Ecb(byte[] src, int calcuMode){
		int totalLen = src.length;
		byte[] dst = new byte[totalLen];
		int exeLoop = totalLen/(SCmd.symIOPerCommand);
		int tail = totalLen%(SCmd.symIOPerCommand);
		int currLen = 0;
		int idxInput = 0;
		
		for(int kk = 0;kk < exeLoop; kk++){
			bCommand[0] = (byte) 0x80;
			if(calcuMode == symForEncrypt)
				bCommand[1] = (byte) 0xC6;
			else
				bCommand[1] = (byte) 0xC8;
			bCommand[2] = 0x25;
			bCommand[3] = 0;
			// The length byte stays 0xFF. The real data length sits big-endian in bytes 6 and 7
			// (0x0080 = 128), and the data starts at byte 8.
			bCommand[4] = (byte) 0xFF;
			
			bCommand[5] = 0;
			bCommand[6] = 0;
			bCommand[7] = (byte) 0x80;
			intCommandLen = 1024/8 + 8;
			
			currLen = SCmd.symIOPerCommand;
			System.arraycopy(src, idxInput, bCommand, 8, currLen);
			
	    	revlen = transcmd();
	    	if(CosState != cos_succ){
	    		Log.e(TAG, "symCacuTdes. loop mode code:"+Integer.toBinaryString(CosState));
	    		return null;
	    	}
	    	System.arraycopy(bOutData, 0, dst, idxInput, currLen);
	    	
	    	idxInput += currLen;
		}
		
		// Tail command for the last totalLen % 128 bytes; a tail of 44 gives bytes 6 and 7 as
		// 0x00, 0x2C and intCommandLen 52.
		if(tail != 0){
			bCommand[0] = (byte) 0x80;
			if(calcuMode == symForEncrypt)
				bCommand[1] = (byte) 0xC6;
			else
				bCommand[1] = (byte) 0xC8;
			bCommand[2] = 0x25;
			bCommand[3] = 0;
			bCommand[4] = (byte) 0xFF;
			
			bCommand[5] = 0;
			bCommand[6] = (byte) (tail/0x100);
			bCommand[7] = (byte) (tail%0x100);
			intCommandLen = tail + 8;
			currLen = tail;
			
	    	System.arraycopy(src, idxInput, bCommand, 8, tail);
			revlen = transcmd();
	    	if(CosState != cos_succ){
	    		Log.e(TAG, "symCacuTdes. tail mode, code:"+Integer.toBinaryString(CosState));
	    		return null;
	    	}
	    	System.arraycopy(bOutData, 0, dst, idxInput, currLen);			
		}
		return dst;
	}
	
	 /**
	  * SM4 CBC chained on the host, one 16-byte block per command. Encrypting XORs each plaintext
	  * block with the chaining value before sending it and then makes the ciphertext the next
	  * value. Decrypting XORs the device output with the chaining value and makes the input block
	  * the next value. updatedCbcIv is changed in place and ends holding the last ciphertext
	  * block. Only whole blocks are processed, so bytes after the last multiple of 16 stay zero in
	  * dst.
	  */
	 private byte[] symCalcuSm4cbc(byte[] src, int calcuMode, byte[] updatedCbcIv){
	        int totalLen = src.length;
			byte[] dst = new byte[totalLen];
			int exeLoop = totalLen/(SCmd.symSm4SigleBlock);
			int tail = totalLen%(SCmd.symSm4SigleBlock);
			int currLen = 0;
			int idxInput = 0;
			
			for(int kk = 0;kk < exeLoop; kk++){
				bCommand[0] = (byte) 0x80;
				if(calcuMode == symForEncrypt)
					bCommand[1] = (byte) 0xC6;
				else
					bCommand[1] = (byte) 0xC8;
				bCommand[2] = 0x25;
				bCommand[3] = 0;
				bCommand[4] = (byte) 0xFF;
				
				bCommand[5] = 0;
				bCommand[6] = 0;
				bCommand[7] = 0x10;
				intCommandLen = 8 + 16;
				
				currLen = SCmd.symSm4SigleBlock;
				
				if(calcuMode == SCmd.symForEncrypt){
					for (int i = 0; i < 16; i++) {
                        int data = src[idxInput + i] ^ updatedCbcIv[i];
                        bCommand[8 + i] = (byte) data;
                    }
				}else
					System.arraycopy(src, idxInput, bCommand, 8, currLen);		  	
				
		    	revlen = transcmd();
		    	if(CosState != cos_succ){
		    		Log.e(TAG, "symCacuTdes. loop mode code:"+Integer.toBinaryString(CosState));
		    		return null;
		    	}
		    	
		    	if(calcuMode == symForDecrypt){
                    for (int i = 0; i < 16; i++) {
                        int data = bOutData[i] ^ updatedCbcIv[i];
                        dst[idxInput + i] = (byte) data;
                    }
                }
		    	
		    	// calcuMode 0 is symForEncrypt, and the ciphertext just returned becomes the next
		    	// chaining value. When decrypting, idxInput is advanced first, so src[idxInput-16]
		    	// is the block just sent.
		    	if(calcuMode == 0){
                    System.arraycopy(bOutData, 0, dst, idxInput, currLen);
                    System.arraycopy(bOutData, 0, updatedCbcIv, 0, SCmd.symSm4SigleBlock);
                    idxInput += currLen;
                }
                else{
                    idxInput += currLen;
                    System.arraycopy(src, idxInput-16, updatedCbcIv, 0, 16);
                }
			}
	        
	        return dst;
	 }
	
	/**
	 * ECB is used only for symUseEcb; any other mode takes the host-side CBC path, with
	 * cbcInitParameter as the starting chaining value.
	 */
	private byte[] symCalcuForSm4(byte[] src, byte[] cbcInitParameter, int calcuMode, int symArithMode){		
		if(symArithMode == symUseEcb ){
			return symCalcuSm4Ecb(src, calcuMode);
		}else{
			return symCalcuSm4cbc(src, calcuMode, cbcInitParameter);
		}
		
	}
	
	/**
	 * Encrypts or decrypts with a device-held temporary key. symType 0 uses the symCalcuTdes24
	 * commands and 1 uses symCalcuTdes, both loading the IV into the device first in CBC mode; any
	 * other type uses SM4. Input for encryption must already be padded (symCalcuPad), and after
	 * decryption the padding is removed here. Returns null on any failure, including a bad last
	 * pad byte.
	 */
	public byte[] symCalcu(byte[] src, byte[] cbcInitParameter, int calcuMode, int symArithMode, int symType){
		byte[] dst = null;
		
		// type 0 selects the triple DES path with a 24-byte key
		if(symType == 0){
			if(symArithMode == symUseCbc)
			{
				// symForTdes equals pinForUser (1), so importCbcIv loads an 8-byte IV from
				// cbcInitParameter.
				if(importCbcIv(cbcInitParameter, symForTdes) != 0){
					Log.e(TAG, "symCacuTdes fail, ====> importCbcIv");
					return null;
				}				
			}
			dst = symCalcuTdes24(src, calcuMode, symArithMode);
		}
		else if(symType == SCmd.symForTdes)
		{         
			if(symArithMode == symUseCbc){
				if(importCbcIv(cbcInitParameter, symForTdes) != 0){
					Log.e(TAG, "symCacuTdes fail, ====> importCbcIv");
					return null;
				}
			}
			dst = symCalcuTdes(src, calcuMode, symArithMode);
		}else{
			dst = symCalcuForSm4(src, cbcInitParameter, calcuMode, symArithMode);
		}
		
		if(calcuMode == symForDecrypt){
			if(dst == null){
				Log.e(TAG,"symCalcu, cbc unpadding , input is null");
				return null;
			}
			Log.i(TAG, "Before unpadding: " + iData.bytesToHexString(dst));
			dst = SymmetryUnpadding(dst, dst.length);
		}
		
		return dst;
	}

	/**
	 * Triple DES through the device in 128-byte commands, with P1 0x22 for ECB or 0x32 for CBC. In
	 * CBC the device gets a new IV before each following command: the last 8 ciphertext bytes,
	 * taken from the reply when encrypting and from src when decrypting, so chaining runs on
	 * across commands. A 200-byte input gives one 128-byte command and a 72-byte tail.
	 */
	private byte[] symCalcuTdes(byte[] src, int calcuMode, int symArithMode)
	{		
		int totalLen = src.length;
		byte[] dst = new byte[totalLen];
		int exeLoop = totalLen/(SCmd.symIOPerCommand);
		int tail = totalLen%(SCmd.symIOPerCommand);
		int currLen = 0;
		int idxInput = 0;
		
		for(int kk = 0;kk < exeLoop; kk++){
			bCommand[0] = (byte) 0x80;
			if(calcuMode == symForEncrypt)
				bCommand[1] = (byte) 0xC6;
			else
				bCommand[1] = (byte) 0xC8;
			bCommand[2] = 0x22;
			// 0x22 | 0x30 = 0x32, the same CBC value that the tail command sets directly.
			if(symArithMode == symUseCbc)
				bCommand[2] |= 0x30;
			bCommand[3] = 0;
			bCommand[4] = (byte) 0xFF;
			
			bCommand[5] = 0;
			bCommand[6] = 0;
			bCommand[7] = (byte) 0x80;
			intCommandLen = 1024/8 + 8;
			
			currLen = SCmd.symIOPerCommand;
			System.arraycopy(src, idxInput, bCommand, 8, currLen);
			
	    	revlen = transcmd();
	    	if(CosState != cos_succ){
	    		Log.e(TAG, "symCacuTdes. loop mode code:"+Integer.toBinaryString(CosState));
	    		return null;
	    	}
	    	System.arraycopy(bOutData, 0, dst, idxInput, currLen);
	    	if(symArithMode == symUseCbc){
	        	byte[] midCbc=new byte[8];
	        	if(calcuMode == symForEncrypt)
	        		System.arraycopy(bOutData, currLen - 8, midCbc, 0, 8);
	        	else
	        		System.arraycopy(src, idxInput + currLen - 8, midCbc, 0, 8);
	        	
	        	if(importCbcIv(midCbc, symForTdes) != 0){
					Log.e(TAG, "symCacuTdes fail, ====> importCbcIv");
					return null;
				}
	    	}
	    	
	    	idxInput += currLen;
		}
		
		if(tail != 0){
			bCommand[0] = (byte) 0x80;
			if(calcuMode == symForEncrypt)
				bCommand[1] = (byte) 0xC6;
			else
				bCommand[1] = (byte) 0xC8;
			if(symArithMode == symUseCbc)
				bCommand[2] = 0x32;
			else
				bCommand[2] = 0x22;
			bCommand[3] = 0;
			bCommand[4] = (byte) 0xFF;
			
			bCommand[5] = 0;
			bCommand[6] = (byte) (tail/0x100);
			bCommand[7] = (byte) (tail%0x100);
			intCommandLen = tail + 8;
			currLen = tail;
			
	    	System.arraycopy(src, idxInput, bCommand, 8, tail);
			revlen = transcmd();
	    	if(CosState != cos_succ){
	    		Log.e(TAG, "symCacuTdes. tail mode, code:"+Integer.toBinaryString(CosState));
	    		return null;
	    	}
	    	System.arraycopy(bOutData, 0, dst, idxInput, currLen);
	    	if(symArithMode == symUseCbc){
	        	byte[] midCbc=new byte[8];
	        	if(calcuMode == symForEncrypt)
	        		System.arraycopy(bOutData, currLen - 8, midCbc, 0, 8);
	        	else
	        		System.arraycopy(src, idxInput + currLen - 8, midCbc, 0, 8);
	        	
	        	if(importCbcIv(midCbc, symForTdes) != 0){
					Log.e(TAG, "symCacuTdes fail, ====> importCbcIv");
					return null;
				}
	    	}
		}
		
		return dst;
	}
	
	/**
	 * Same flow as symCalcuTdes, with P1 0x2A for ECB or 0x3A for CBC; symCalcu uses it for
	 * symType 0.
	 */
	private byte[] symCalcuTdes24(byte[] src, int calcuMode, int symArithMode)
	{		
		int totalLen = src.length;
		byte[] dst = new byte[totalLen];
		int exeLoop = totalLen/(SCmd.symIOPerCommand);
		int tail = totalLen%(SCmd.symIOPerCommand);
		int currLen = 0;
		int idxInput = 0;
		Log.i(TAG,"====>Tdes 24");
		
		for(int kk = 0;kk < exeLoop; kk++){
			bCommand[0] = (byte) 0x80;
			if(calcuMode == symForEncrypt)
				bCommand[1] = (byte) 0xC6;
			else
				bCommand[1] = (byte) 0xC8;
			bCommand[2] = (byte) 0x2a;
			if(symArithMode == symUseCbc)
				bCommand[2] = (byte) 0x3a;
			bCommand[3] = (byte) 0x00;
			bCommand[4] = (byte) 0xFF;
			
			bCommand[5] = 0;
			bCommand[6] = 0;
			bCommand[7] = (byte) 0x80;
			intCommandLen = 1024/8 + 8;
			
			currLen = SCmd.symIOPerCommand;
			System.arraycopy(src, idxInput, bCommand, 8, currLen);
			
	    	revlen = transcmd();
	    	if(CosState != cos_succ){
	    		Log.e(TAG, "symCacuTdes. loop mode code:"+Integer.toBinaryString(CosState));
	    		return null;
	    	}
	    	System.arraycopy(bOutData, 0, dst, idxInput, currLen);
	    	
	    	if(symArithMode == symUseCbc){
	        	byte[] midCbc=new byte[8];
	        	if(calcuMode == symForEncrypt)
	        		System.arraycopy(bOutData, currLen - 8, midCbc, 0, 8);
	        	else
	        		System.arraycopy(src, idxInput + currLen - 8, midCbc, 0, 8);
	        	
	        	if(importCbcIv(midCbc, symForTdes) != 0){
					Log.e(TAG, "symCacuTdes fail, ====> importCbcIv");
					return null;
				}
	    	}
	    	
	    	idxInput += currLen;
		}
		
		if(tail != 0){
			bCommand[0] = (byte) 0x80;
			if(calcuMode == symForEncrypt)
				bCommand[1] = (byte) 0xC6;
			else
				bCommand[1] = (byte) 0xC8;
			if(symArithMode == symUseCbc)
				bCommand[2] = 0x3a;
			else
				bCommand[2] = 0x2a;
			bCommand[3] = 0;
			bCommand[4] = (byte) 0xFF;
			
			bCommand[5] = 0;
			bCommand[6] = (byte) (tail/0x100);
			bCommand[7] = (byte) (tail%0x100);
			intCommandLen = tail + 8;
			currLen = tail;
			
	    	System.arraycopy(src, idxInput, bCommand, 8, tail);
			revlen = transcmd();
	    	if(CosState != cos_succ){
	    		Log.e(TAG, "symCacuTdes. tail mode, code:"+Integer.toBinaryString(CosState));
	    		return null;
	    	}
	    	System.arraycopy(bOutData, 0, dst, idxInput, currLen);
	    	if(symArithMode == symUseCbc){
	        	byte[] midCbc=new byte[8];
	        	if(calcuMode == symForEncrypt)
	        		System.arraycopy(bOutData, currLen - 8, midCbc, 0, 8);
	        	else
	        		System.arraycopy(src, idxInput + currLen - 8, midCbc, 0, 8);
	        	
	        	if(importCbcIv(midCbc, symForTdes) != 0){
					Log.e(TAG, "symCacuTdes fail, ====> importCbcIv");
					return null;
				}
	    	}
		}
		
		return dst;
	}
	
	/**
	 * Public entry to SymmetryPadding. Returns a new array holding the first srcLen bytes of src
	 * padded to the block size of symKeyType, or null for unknown types.
	 */
	public byte[] symCalcuPad(int symKeyType, byte[] src, int srcLen){
		return SymmetryPadding(symKeyType, src, srcLen);
	}
	
	/**
	 * Pads to the next multiple of the block and fills each added byte with the number of bytes
	 * added, which is always 1 up to a whole block. With symForTdes, 13 bytes become 16 ending in
	 * three 0x03, and 16 bytes become 24 ending in eight 0x08. symForSm4 works the same way with
	 * 16-byte blocks.
	 */
	private byte[] SymmetryPadding(int symKeyType,byte[] src, int srcLen){
		byte[] padBuf = null;
		int mol = 0;
		
		if(symKeyType == symForTdes){
			mol = srcLen/symBlockTdes;
			padBuf = new byte[(mol+1)*symBlockTdes];
			System.arraycopy(src, 0, padBuf, 0, srcLen);
			
			int spare = padBuf.length - srcLen;
			for(;;){
				if (srcLen >= padBuf.length)
					break;
				padBuf[srcLen] = (byte) spare;
				srcLen++;
			}
			return padBuf;
		}
		
		if(symKeyType == symForSm4){
		    mol = srcLen/symBlockSm4;
            padBuf = new byte[(mol+1)*symBlockSm4];
            System.arraycopy(src, 0, padBuf, 0, srcLen);
            
            int spare = padBuf.length - srcLen;
            for(;;){
                if (srcLen >= padBuf.length)
                    break;
                padBuf[srcLen] = (byte) spare;
                srcLen++;
            }  
            return padBuf;
		}
		
		return null;
	}
	
	/**
	 * Drops as many trailing bytes as the last byte says, so 24 bytes ending in 0x08 leave 16. A
	 * last byte above 0x10 returns null. The other pad bytes are not checked, and a last byte of 0
	 * returns every byte. srcLen must be at least 1 and at least the pad count.
	 */
	private byte[] SymmetryUnpadding(byte[] src, int srcLen){
		int exeNeeds = 99999;
		if ( (src[srcLen-1]&0xFF) > 0x10 ) {
			Log.e(TAG, "unpadding error, the last words didnot match:"+Integer.toHexString(src[srcLen-1]&0xFF));
			return null;
		}
		exeNeeds = srcLen - (src[srcLen-1]&0xFF);
		byte[] desUnpadBuf = new byte[exeNeeds];
		
		System.arraycopy(src, 0, desUnpadBuf, 0, exeNeeds);
		src = null;
		
		return desUnpadBuf;
	}

	
	/**
	 * Loads a 64-byte public key into the device: a header with P1 0x03 and length 0x64, tag 0x58
	 * with length 0x40, the key, then 0x44 and 0x20. Returns 0 on 0x9000, else -1. The 0x58 tag is
	 * the first byte that getPubkeyType reads as its SM2 marker.
	 */
	public int importSm2Pubkey(byte[] pubkey){
		Log.i(TAG, "start import SM2 pubkey");
		
		bCommand[0] = (byte) 0x80;
		bCommand[1] = (byte) 0xD2;
		bCommand[2] = (byte) 0x03;
		bCommand[3] = (byte) 0x00;
		bCommand[4] = (byte) 0x64;
		bCommand[5] = (byte) 0x58;
		bCommand[6] = (byte) 0x40;

		System.arraycopy(pubkey, 0, bCommand, 7, 64);
		
		bCommand[71] = 0x44;
		bCommand[72] = 0x20;
		
		intCommandLen = 7 + 64 + 2 + 32 ;
    	revlen = transcmd();
    	if(CosState != cos_succ){
    		Log.e(TAG, "importSm2Pubkey err. code:"+Integer.toHexString(CosState));
    		return -1;
    	}
    	
		Log.i(TAG, "END import SM2 pubkey");
		return 0;
	}
	
	/**
	 * Loads an RSA public key record with its length big-endian in bytes 4 and 5 and the data from
	 * byte 6. The two accepted sizes, 135 bytes (0x0087) and 264 bytes (0x0108), are the ones
	 * getPubkeyFromDer builds for 1024- and 2048-bit moduli. Returns 0 on 0x9000, else -1.
	 */
	public int importRsaPubKey(byte[] pubkey){
		bCommand[0] = (byte) 0x80;
		bCommand[1] = (byte) 0xD2;
		bCommand[2] = (byte) 0x00;
		bCommand[3] = (byte) 0x00;
		
		if(pubkey.length == 135){
			bCommand[4] = 0x00;
			bCommand[5] = (byte) 0x87;
			System.arraycopy(pubkey, 0, bCommand, 6, 135);
			intCommandLen = 6 + 135;
		}else if (pubkey.length == 264){
			bCommand[4] = 0x01;
			bCommand[5] = 0x08;
			System.arraycopy(pubkey, 0, bCommand, 6, 264);
			intCommandLen = 6 + 264;
		}
		
    	revlen = transcmd();
    	if(CosState != cos_succ){
    		Log.e(TAG, "importRsaPubKey err. code:"+Integer.toBinaryString(CosState));
    		return -1;
    	}
		return 0;
	}
	
	/**
	 * Loads a temporary symmetric key. id 1 uses P2 0x01 with either a 16-byte layout (length 0x15
	 * = 21, 26 bytes in all) or, for any other key size, a 24-byte layout (0x1D = 29, 34 bytes);
	 * any other id uses P2 0x04 and the 16-byte layout. Byte 8 repeats P2 and byte 9 holds the key
	 * length. key.length bytes are copied, so the key must fit the layout chosen.
	 */
	public int importTempSymKey(byte[] key, int id){
		bCommand[0] = (byte) 0x80;
		bCommand[1] = (byte) 0xD2;
		bCommand[2] = (byte) 0x01;
		
		if(id == 1){
			bCommand[3] = 0x01;
			if(key.length == 16){
				bCommand[4] = 0x15;bCommand[9] = 0x10;
				intCommandLen = 5 + 21;
			}else{
				bCommand[4] = 0x1D;bCommand[9] = 24;
				intCommandLen = 5 + 29;
			}			
		}else{
			bCommand[3] = 0x04;
			bCommand[4] = 0x15;bCommand[9] = 0x10;
			intCommandLen = 5 + 21;
		}		
		
		bCommand[5] = 0x34;
		bCommand[6] = (byte) 0xFF;
		bCommand[7] = 0x01;
		bCommand[8] = bCommand[3];

		System.arraycopy(key, 0, bCommand, 10, key.length);
		
    	revlen = transcmd();
    	if(CosState != cos_succ){
    		Log.e(TAG, "importTempSymKey err. code:"+Integer.toBinaryString(CosState)+". parameter symAlg: " + Integer.toBinaryString(id));
    		return -1;
    	}
    	
		return 0;
	}
	
	/**
	 * Writes an RSA key from ele into the current container. Elements 1 to 6 go into the
	 * encryption private key file at offsets 0, 66, 132, 198, 264 and 330, then elements 0 and 6
	 * into the encryption public key file at 0 and 0x82. One 256-byte buffer is reused, each
	 * getEle call refilling it and returning the length to write. A failed select throws
	 * WSecurityEngineException 1021 and a failed write 1998; otherwise it returns 0.
	 */
	public int importAsyEncryptRSA1024(rsaEle ele){
    	int revState;    	
    	Log.i(TAG, "====>importAsyEncryptRSA1024");
    	if(selectFile(zfinfo.prvKeyIDForEnc) != 0)
    	{
    		throw new WSecurityEngineException(1021,"the DST Pubkey File not found");
    	}
    	
    	byte[] filler = new byte[256];
    	
    	revState = writeCurrFile(filler, 0,  ele.getEle((short)1, filler, (short)0));
    	if(revState != 0){
    		throw new WSecurityEngineException(1998,"import p error");
    	}
    	
    	revState = writeCurrFile(filler, 66, ele.getEle((short)2, filler, (short)0));
    	if(revState != 0){
    		throw new WSecurityEngineException(1998,"import q error");
    	}
    	
    	revState = writeCurrFile(filler, 132, ele.getEle((short)3, filler, (short)0));
    	if(revState != 0){
    		throw new WSecurityEngineException(1998,"import q error");
    	}
    	
    	revState = writeCurrFile(filler, 198, ele.getEle((short)4, filler, (short)0));
    	if(revState != 0){
    		throw new WSecurityEngineException(1998,"import q error");
    	}
    	
    	revState = writeCurrFile(filler, 264, ele.getEle((short)5, filler, (short)0));
    	if(revState != 0){
    		throw new WSecurityEngineException(1998,"import q error");
    	}
    	
    	revState = writeCurrFile(filler, 330, ele.getEle((short)6, filler, (short)0));
    	if(revState != 0){
    		throw new WSecurityEngineException(1998,"import q error");
    	}
    	
    	Log.i(TAG, "select pubkey");
    	if(selectFile(zfinfo.pubKeyIDForEnc) != 0)
    	{
    		throw new WSecurityEngineException(1021,"the DST Pubkey File not found");
    	}
    	
    	revState = writeCurrFile(filler,0,  ele.getEle((short)0, filler, (short)0));
    	if(revState != 0){
    		throw new WSecurityEngineException(1998,"import p error");
    	}
    	
    	revState = writeCurrFile(filler, 0x82, ele.getEle((short)6, filler, (short)0));
    	if(revState != 0){
    		throw new WSecurityEngineException(1998,"import q error");
    	}
        
		return 0;
	}
	
	/**
	 * Loads a CBC IV. intForEncOrDec equal to pinForUser (1) sends 8 bytes with P2 1; any other
	 * value sends 16 bytes with P2 2. cbcIv must hold at least that many bytes. Returns 0 on
	 * 0x9000, else -1.
	 */
	public int importCbcIv(byte[] cbcIv, int intForEncOrDec){
		bCommand[0] = (byte) 0x80;
		bCommand[1] = (byte) 0xD2;
		bCommand[2] = (byte) 0x02;
		int tmpLen = 8;
		if(intForEncOrDec == pinForUser)
		{
			bCommand[3] = 0x01;
			bCommand[4] = 0x08;
		}
		else
		{
			bCommand[3] = 0x02;
			bCommand[4] = 0x10;
			tmpLen = 16;
		}
		
		System.arraycopy(cbcIv, 0, bCommand, 5, tmpLen);
				
		intCommandLen = 5 + tmpLen;
    	revlen = transcmd();
    	if(CosState != cos_succ){
    		Log.e(TAG, "importCbcIv err. code:"+Integer.toBinaryString(CosState)+". parameter symAlg: " + Integer.toBinaryString(intForEncOrDec));
    		return -1;
    	}
    	
		return 0;
	} 
	
	/**
	 * Appends one container record at the current end of the container index: the name at
	 * app_nameOff, then the name length, the id and an exist flag of {1,0,0,0}. Each of the last
	 * three takes a 4-byte field with the length and id big-endian in its last two bytes, as
	 * getContIndex reads them. Returns selectFile's -1 or writeCurrFile's result.
	 */
	int writeContainerInfo2Index(int id, byte[] name, int NameLen){
    	int revState;

    	revState = selectFile(zfinfo.contIndexID);
    	if(revState != 0){
    		return revState;
    	}
    	
    	int fileLen = getFileSize();
    	byte[] sendBuf = new byte[zfinfo.contIndexItemSize];
    	// NameLen 10 gives {0, 0, 0x00, 0x0A}, and id 0x5A3C gives {0, 0, 0x5A, 0x3C}.
    	byte[] tmpBuf = new byte[]{0, 0, (byte) (NameLen/0x100), (byte) (NameLen%0x100)};
    	System.arraycopy(name, 0, sendBuf, conlist.app_nameOff, NameLen);
    	System.arraycopy(tmpBuf, 0, sendBuf, conlist.app_name_lenOff, 4);
    	tmpBuf = new byte[]{0, 0, (byte) (id/0x100), (byte) (id%0x100)};
    	System.arraycopy(tmpBuf, 0, sendBuf, conlist.app_idOff, 4);
    	tmpBuf = new byte[]{1, 0, 0, 0};
    	System.arraycopy(tmpBuf, 0, sendBuf, conlist.existOff, 4);
    	
    	revState = writeCurrFile(sendBuf, fileLen, zfinfo.contIndexItemSize);
    	return revState;
	}
	
	/**
	 * Writes len bytes of datebuf into the selected file at offset, in commands of at most 245
	 * bytes; len 500 writes 245 at offset, 245 at offset+245 and 10 at offset+490. Returns 0, or
	 * -1 for a null buffer or a status error, while status 0x6982 throws WSecurityEngineException
	 * 1001 instead. A write that stops partway leaves the earlier chunks in the file.
	 */
	public int writeCurrFile(byte[] datebuf,int offset, int len)
	{
		int remainLen = 0;
		int calcuCycle = 0;
    	
    	bCommand[0] = 0x00;
    	bCommand[1] = (byte) 0xD6;
    	
    	Log.i(TAG, "++++>writeCurrFile, with off: " + Integer.toHexString(offset));
    	Log.i(TAG, "++++>writeCurrFile, with Len: " + Integer.toHexString(len));
    	if(datebuf == null)
    	{
    		Log.e(TAG, "writeCurrFile: datebuf is null");
    		return 0-1;
    	}
    	
    	if(len <= 245)
    	{
    		bCommand[2] = (byte) (offset/256);
    		bCommand[3] = (byte) (offset%256);
    		bCommand[4] = (byte) len;
    		System.arraycopy(datebuf, 0, bCommand, 5, len);
    		intCommandLen = 5 + len;
			revlen = transcmd();
    		if(CosState != cos_succ){
        		Log.e(TAG, "writeCurrFile err. code:"+Integer.toHexString(CosState));
        		if(CosState == cos_err_right_denied){
        			throw new WSecurityEngineException(1001,"operate need login");
        		}
        		return 0-1;
        	}
    		return 0;
    	}
    	
		calcuCycle = len/245;
		remainLen = len%245;
		
    	for(int kk = 0; kk < calcuCycle;kk ++)
    	{
    		bCommand[2] = (byte) ((offset+245*kk)/256);
    		bCommand[3] = (byte) ((offset+245*kk)%256);    		
    		bCommand[4] = (byte) 245;
    		System.arraycopy(datebuf, kk*245, bCommand, 5, 245);
    		intCommandLen = 5 + 245;
    		revlen = transcmd();
    		if(CosState != cos_succ){
        		Log.e(TAG, "writeCurrFile err. code:"+Integer.toBinaryString(CosState));
        		if(CosState == cos_err_right_denied){
        			throw new WSecurityEngineException(1001,"operate need login");
        		}
        		return 0-1;
        	}
		}
    	
		if(remainLen != 0){
			bCommand[2] = (byte) ((offset+245*calcuCycle)/256);
    		bCommand[3] = (byte) ((offset+245*calcuCycle)%256);  
    		bCommand[4] = (byte) (remainLen);
    		System.arraycopy(datebuf, 245*calcuCycle, bCommand, 5, remainLen);
    		intCommandLen = 5 + remainLen;
			revlen = transcmd();
    		if(CosState != cos_succ){
        		Log.e(TAG, "writeCurrFile err. code:"+Integer.toHexString(CosState));
        		if(CosState == cos_err_right_denied){
        			throw new WSecurityEngineException(1001,"operate need login");
        		}
        		return 0-1;
        	}
		}
		return 0;
	}
	
	/**
	 * Returns the length of the selected file from the first two reply bytes, low byte first:
	 * 0x10, 0x02 gives 0x0210 = 528. Returns -1 on a status error. Callers use this length as the
	 * offset when appending records.
	 */
	int getFileSize(){
    	int len = 0x0000;
    	
    	bCommand[0] = 0x00;
    	bCommand[1] = (byte)0XB1;
    	bCommand[2] = 0x00;
    	bCommand[3] = 0x00;
    	bCommand[4] = 0x00;
    	
    	intCommandLen = 5;
    	revlen = transcmd();
    	if(CosState != cos_succ){
    		Log.e(TAG, "back df err. code:"+Integer.toBinaryString(CosState));
    		return 0-1;
    	}
    	
    	// The & 0xFFFF removes the sign that a negative high byte brings into the sum.
    	len = ((bOutData[0] & 0xFF) + (bOutData[1] * 256))&0x0000FFFF;
    	
    	Log.i(TAG, "len: " + Integer.toHexString(len));
    	return len;
	}
	
	/**
	 * Select with P1 0x03 and no data. maintainAppPath uses it to leave a container for its parent
	 * directory.
	 */
	int backtoDf(){
    	bCommand[0] = 0x00;
    	bCommand[1] = (byte)0xA4;
    	bCommand[2] = 0x03;
    	bCommand[3] = 0x00;
    	bCommand[4] = 0x00;
    	
    	intCommandLen = 5;
    	revlen = transcmd();
    	if(CosState != cos_succ){
    		Log.e(TAG, "back df err. code:"+Integer.toBinaryString(CosState));
    		return 0-1;
    	}
		
		return 0;
	}
	
	/**
	 * Draws a 16-bit file id from bytes 1 and 2 of 128 random bytes and draws again while it hits
	 * a listed id. Some of those ids appear elsewhere here: 0x3F00 in creatMF and 0x00FC to 0x00FF
	 * as key files. Byte 2 is added signed, so 0x12 and 0x34 give 0x1234, but 0x12 and 0xF0 give
	 * 0x1200 - 16 = 0x11F0.
	 */
	int getIdFromRandom(){
		int genId = 0;
		byte[] genBuf = new byte[128];
		Random random = new Random();
		
		while(true){			
			random.nextBytes(genBuf);
			
			genId = ((((genBuf[1]<<8) & 0xFF00) & 0x0000FF00) + genBuf[2]) & 0x0000FFFF;
			if(genId == 0x3F00 || genId == 0x0000 || genId == 0x0E00 || genId == 0x0E05 || genId == 0x0E06 || genId == 0xFF || genId == 0xFE || genId == 0xFD || genId == 0xFC)
				continue;
			
			Log.d(TAG, "gen id: "+Integer.toHexString(genId));
			break;			
		}		
		return genId;
	}
	
	int deleteTargetContainer(String name){
		Vector<conlist> contList = new Vector<conlist>();	    	
		byte[] nameBuf = null;
		
		try {
			nameBuf = name.getBytes("ISO8859-1");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		int contAmount = getContIndex(contList);
    	if(contAmount == 0){
    		return -1;
    	}
    	
    	for(int jj = 0; jj < contAmount; jj++){
    		if(nameBuf.equals(contList.get(jj).getName())){
    			return 0;
    		}
    	}
		
		return 0;
	}
	
	/**
	 * Creates a binary file of sentBufLen bytes with read and write rights 0xF0 under a random id,
	 * trying once more with a new id if the first is already taken (0x6A86). It then appends the
	 * file's record to the file index and selects the new file so the caller can write it. Returns
	 * 0, -1 or selectFile's error.
	 */
	int creatBinFileRWNoRights(byte[] name, int sentBufLen){
		int idOfbinFile = 0;
		idOfbinFile = getIdFromRandom();
		int fileBufferLen = name.length;
    	int writeState = creatBinary(idOfbinFile, sentBufLen, 0xF0, 0xF0);
    	if(writeState != 0 && CosState == cos_err_file_already_exist){
    		idOfbinFile = getIdFromRandom();
    		writeState = creatBinary(idOfbinFile, sentBufLen, 0xF0, 0xF0);
    		if(writeState == -1){
    			Log.e(TAG, "internal err, file id 2nd try still already exist");
				return -1;
    		}    		    		
    	}
    	// Record layout: the name from byte 0, then at the filelist offsets the name length, the
    	// size and the id little-endian, and read and write rights 0xF0, each in a 4-byte field.
    	// getFileIndex reads records back the same way. The name must fit before name_lenOff.
    	byte[] sendBuf = new byte[zfinfo.fileIndexItemSize];
    	byte[] tmpBuf = new byte[4];
    	System.arraycopy(name,0, sendBuf, 0, fileBufferLen);
    	tmpBuf[0] = (byte) fileBufferLen;
    	System.arraycopy(tmpBuf, 0, sendBuf, filelist.name_lenOff, 4);
    	// sentBufLen 0x0123 is stored as 0x23, 0x01, 0, 0.
    	tmpBuf[0] = (byte) (sentBufLen%0x100);
        tmpBuf[1] = (byte) (sentBufLen/0x100);
        tmpBuf[2] = (byte) 0x00;
        tmpBuf[3] = (byte) 0x00;
    	System.arraycopy(tmpBuf, 0, sendBuf, filelist.size_Off, 4);
        tmpBuf[0] = (byte) 0xf0;
        tmpBuf[1] = (byte) 0x00;
        tmpBuf[2] = (byte) 0x00;
        tmpBuf[3] = (byte) 0x00;
    	System.arraycopy(tmpBuf, 0, sendBuf, filelist.pmR_Off, 4);
        tmpBuf[0] = (byte) 0xf0;
        tmpBuf[1] = (byte) 0x00;
        tmpBuf[2] = (byte) 0x00;
        tmpBuf[3] = (byte) 0x00;
    	System.arraycopy(tmpBuf, 0, sendBuf, filelist.pmW_Off, 4);
        tmpBuf[0] = (byte) (idOfbinFile%0x100);
        tmpBuf[1] = (byte) (idOfbinFile/0x100);
        tmpBuf[2] = (byte) 0x00;
        tmpBuf[3] = (byte) 0x00;
    	System.arraycopy(tmpBuf, 0, sendBuf, filelist.id_Off, 4);
		
    	writeState = selectFile(zfinfo.fileIndexID);
    	if(writeState != 0){
    		return writeState;
    	}
    	// Appending at the current size places the new record right after the existing ones.
    	int currentFileSize = getFileSize();
		Log.i(TAG, "====>CurrentFileSize: " + Integer.toHexString(currentFileSize));
    	writeState = writeCurrFile(sendBuf, currentFileSize, zfinfo.fileIndexItemSize); 
    	if(writeState != 0){
    		Log.e(TAG,"creat file index info error");
			return -1;
    	}
    	
    	writeState = selectFile(idOfbinFile);
    		if(writeState != 0){
    			Log.e(TAG, "reselect the dstFile err");	    			
    			return -1;
    		}	
    		
		return 0;
	}
	
	/**
	 * Removes the file index record whose name matches FileName and deletes the file it names.
	 * getFileIndex leaves the file index selected, so readDefaultFile reads it (up to 0x1000
	 * bytes), later records shift down one slot, and the index minus one record is written back at
	 * 0. Returns -1 if no name matches or the sizes do not fit, else deleteFile's result.
	 */
	int deleteFileIndex(byte[] FileName)
	{
        Vector<filelist> fileList = new Vector<filelist>();		
		int needPos = 0;
		int needConId = 0x0000;
		boolean needIndex = false;
		int fileAmount = 0;
		fileAmount = getFileIndex(fileList);
		if(fileAmount != 0){
			for(int jj = 0; jj < fileAmount ;jj ++){
				needPos = jj;
				needIndex = fileList.get(jj).isSame(FileName);
				if(needIndex){
					needConId = fileList.get(jj).con_id;
					break;
				}				
			}
		}	

		if(needIndex == false){

			Log.e(TAG, "file not found~");
			return -1;
		}
		
		byte[] newInfos = readDefaultFile(0x1000);
		
		// With records A, B and C and B matched (needPos 1), remainLen is one record: C moves into
		// B's slot and two records are written back. When the match is the last record, remainLen
		// is 0 and resetBinaryLen is sent instead of a write.
		int remainLen = newInfos.length - zfinfo.fileIndexItemSize * (needPos + 1);
		if(remainLen < 0){
			Log.e(TAG, "internal err while copying index info");
			return -1;
		}
		if(remainLen > 0){
			System.arraycopy(newInfos, (needPos + 1)*zfinfo.fileIndexItemSize, newInfos, needPos * zfinfo.fileIndexItemSize, remainLen);
			if(writeCurrFile(newInfos, 0, newInfos.length - zfinfo.fileIndexItemSize) != 0){
				Log.e(TAG, "rewrite file info error");
				return -1;
			}
		}else if(remainLen == 0)
		{
			resetBinaryLen();
		}
			
		return deleteFile(needConId);
	}
	
	/**
	 * Reads the file index into fileList and returns how many records it added, skipping ids 0 and
	 * 0xFFFF. Throws WSecurityEngineException 1998 when the index cannot be selected. Size and id
	 * are little-endian 16-bit values.
	 */
	int getFileIndex(Vector<filelist> fileList){
		byte[] readBuf = new byte[zfinfo.contIndexID];
		Log.i(TAG, "get File Index");
		if(selectFileIndex() != 0){
			Log.e(TAG, "error! file index not found");
			throw new WSecurityEngineException(1998,"reEnter App error");
		}
		int fileAmount = 0;
		int readLen = keyReadCurrFile(readBuf, 0, zfinfo.contIndexSize);
		if(readLen >= zfinfo.fileIndexItemSize){
			int itemAmount = readLen / zfinfo.fileIndexItemSize;
			for(int jj = 0; jj < itemAmount; jj++){
				int nameIdx = zfinfo.fileIndexItemSize * jj + filelist.nameOff;
				int nameLenIdx = zfinfo.fileIndexItemSize * jj + filelist.name_lenOff;
				int idIdx = zfinfo.fileIndexItemSize * jj + filelist.id_Off;
				int sizeIdx = zfinfo.fileIndexItemSize * jj + filelist.size_Off;
				int pmRIdx = zfinfo.fileIndexItemSize * jj + filelist.pmR_Off;
				int pmWIdx = zfinfo.fileIndexItemSize * jj + filelist.pmW_Off;
				int fileId = ((readBuf[idIdx] & 0xFF) | (readBuf[idIdx + 1] * 256)) & 0xFFFF;
				// The high byte times 256 can be negative, and the final mask gives the unsigned
				// value; 0x00, 0x10 gives 0x1000.
				int fileSize = ((readBuf[sizeIdx + 1] * 256) | (readBuf[sizeIdx] & 0xFF)) & 0xFFFF;
				int pmR = readBuf[pmRIdx] & 0xFF;
				int pmW = readBuf[pmWIdx] & 0xFF;
				int nameLen = readBuf[nameLenIdx] & 0xFF;
				if(fileId != 0 && fileId != 0xFFFF){
					fileList.add(new filelist(readBuf, nameIdx, nameLen, fileId, fileSize, pmR, pmW));
					fileAmount++;
				}
			}
			return fileAmount;
		}
		return fileAmount;
	}
	
	/**
	 * Reads the container index into contList, keeping records whose exist byte is non-zero and
	 * storing each one's slot number for resetDstIndex. Id and name length sit big-endian in the
	 * last two bytes of their 4-byte fields, as writeContainerInfo2Index stores them. Throws
	 * WSecurityEngineException 1998 when the index cannot be selected; otherwise returns the count
	 * added.
	 */
	int getContIndex(Vector<conlist> contList){
		byte[] readBuf = new byte[zfinfo.contIndexID];
		if(selectContIndex() != 0){
			Log.e(TAG, "error! cont index not found");
			throw new WSecurityEngineException(1998,"reEnter App error");
		}
		int contAmount = 0;
		int readLen = keyReadCurrFile(readBuf, 0, zfinfo.contIndexSize);
		if(readLen >= zfinfo.contIndexItemSize){
			int itemAmount = readLen / zfinfo.contIndexItemSize;
			for(int jj = 0; jj < itemAmount; jj++){
				int existIdx = zfinfo.contIndexItemSize * jj + conlist.existOff;
				int nameIdx = conlist.app_nameOff + zfinfo.contIndexItemSize * jj;
				int nameLenIdx = zfinfo.contIndexItemSize * jj + conlist.app_name_lenOff;
				int idIdx = zfinfo.contIndexItemSize * jj + conlist.app_idOff;
				if(readBuf[existIdx] != 0){
					int contId = iContId = ((readBuf[idIdx + 3] & 0xFF) | (readBuf[idIdx + 2] * 256)) & 0xFFFF;
					iContNameLen = ((readBuf[nameLenIdx + 3] & 0xFF) | (readBuf[nameLenIdx + 2] * 256)) & 0xFFFF;
					iContName = new byte[iContNameLen];
					System.arraycopy(readBuf, nameIdx, iContName, 0, iContNameLen);
					Log.i(TAG, "container name:" + new String(iContName));
					contList.add(new conlist(readBuf, nameIdx, iContNameLen, contId, readBuf[existIdx]));
					contList.lastElement().slot = jj;
					contAmount++;
				}
			}
			return contAmount;
		}
		return contAmount;
	}
	
	/**
	 * Calls maintainAppPath first so the select starts from the application directory, and throws
	 * WSecurityEngineException 1998 if that fails.
	 */
	int selectContIndex(){
		Log.i(TAG, "select cont index");
		if(maintainAppPath() != 0){
			Log.e(TAG,"reEnter App err");
			throw new WSecurityEngineException(1998,"reEnter App error");
		}
		return selectFile(zfinfo.contIndexID);
	}
	
	int selectFileIndex(){
		if(maintainAppPath() != 0){
			Log.e(TAG,"reEnter App err");
			throw new WSecurityEngineException(1998,"reEnter App error");
		}
		return selectFile(zfinfo.fileIndexID);
	}
	
	/**
	 * Splits id big-endian into the two data bytes, so 0xA001 gives 0xA0, 0x01. Returns 0 on
	 * 0x9000, else -1.
	 */
	protected int selectFile(int id){
		byte[] fileId = {(byte) (id/0x100), (byte) (id%0x100)};
		Log.i(TAG, "selectFile,ID: " + Integer.toHexString(id));
		return selectFile(fileId);
	}
	
	/**
	 * Asks the device for the current path (P1 0x09) and only logs it. Returns 0 or -1 and leaves
	 * the selection unchanged.
	 */
	public int getCurPath(){
		Log.i(TAG, "getCurpath, care create df cnt");
		bCommand[0] = 0x00;
		bCommand[1] = (byte) 0xA4;
		bCommand[2] = 0x09;
		bCommand[3] = 0x00;
		bCommand[4] = 0x00;
		intCommandLen = 5;
		revlen = transcmd();
		if(CosState != cos_succ){
			Log.e(TAG, "select err. code:"+Integer.toHexString(CosState));
			return -1;
		}
		byte[] path = new byte[revlen];
		System.arraycopy(bOutData, 0, path, 0, revlen);
		Log.i(TAG, "path: " + iData.bytesToHexString(path) + "<<<<<");
		return 0;
	}
	
	/**
	 * Brings the selection back to the application directory, judging by the length of the
	 * reported path. A 2-byte path is treated as the top level, so 0xA001 is selected; a 6-byte
	 * path is treated as inside a container, so backtoDf moves up one level. Any other length
	 * returns 0 with no further command.
	 */
	protected int maintainAppPath(){
		Log.i(TAG, "maintain app path");
		bCommand[0] = 0x00;
		bCommand[1] = (byte) 0xA4;
		bCommand[2] = 0x09;
		bCommand[3] = 0x00;
		bCommand[4] = 0x00;
		intCommandLen = 5;
		revlen = transcmd();
		if(CosState != cos_succ){
			Log.e(TAG, "select err. code:"+Integer.toHexString(CosState));
			return -1;
		}
		byte[] path = new byte[revlen];
		System.arraycopy(bOutData, 0, path, 0, revlen);
		Log.i(TAG, "path: " + iData.bytesToHexString(path));
		if(revlen == 2){
			Log.i(TAG, "cos back to mf, reEnter App");
			return selectFile(0xA001);
		}
		if(revlen == 6){
			Log.i(TAG, "cos in container..., back to df");
			return backtoDf();
		}
		return 0;
	}
	
	/**
	 * Sends a select with the two-byte id as data; only fileId[0] and fileId[1] are read.
	 */
	private int selectFile(byte[] fileId){
		bCommand[0] = 0x00;
		bCommand[1] = (byte) 0xA4;
		bCommand[2] = 0x00;
		bCommand[3] = 0x00;
		bCommand[4] = 0x02;
		bCommand[5] = fileId[0];
		bCommand[6] = fileId[1];
		intCommandLen = 7;
		revlen = transcmd();
		if(CosState != cos_succ){
			Log.e(TAG, "select fail. code:"+Integer.toHexString(CosState));
			return -1;
		}
		Log.i(TAG, "select file succ");
		return 0;
	}
	
	/**
	 * Length of the selected file from two reply bytes, low byte first, so 0x00, 0x01 gives 256;
	 * -1 on a status error.
	 */
	public int getDefaultFileLen(){
		bCommand[0] = 0x00;
		bCommand[1] = (byte) 0xB1;
		bCommand[2] = 0x00;
		bCommand[3] = 0x00;
		bCommand[4] = 0x00;
		intCommandLen = 5;
		revlen = transcmd();
		if(CosState != cos_succ){
			Log.e(TAG, "reset err. code:"+Integer.toBinaryString(CosState));
			return -1;
		}
		return (bOutData[0] & 0xFF) | ((bOutData[1] << 8) & 0xFF00);
	}
	
	/**
	 * Selects fileId and returns its length the same way as getDefaultFileLen. The file stays
	 * selected, which readFile depends on.
	 */
	public int getTargetFileLen(byte[] fileId){
		int revState = selectFile(fileId);
		if(revState != 0){
			return revState;
		}
		bCommand[0] = 0x00;
		bCommand[1] = (byte) 0xB1;
		bCommand[2] = 0x00;
		bCommand[3] = 0x00;
		bCommand[4] = 0x00;
		intCommandLen = 5;
		revlen = transcmd();
		if(CosState != cos_succ){
			Log.e(TAG, "reset err. code:"+Integer.toBinaryString(CosState));
			return -1;
		}
		return (bOutData[0] & 0xFF) | ((bOutData[1] << 8) & 0xFF00);
	}
	
	/**
	 * Reads the smaller of maxLen and the file's length from fileId, in 240-byte commands plus one
	 * tail command. A 500-byte file with maxLen 4096 reads 240 at 0, 240 at 240 and 20 at 480.
	 * Returns null if the select or any read fails.
	 */
	public byte[] readFile(byte[] fileId, int maxLen){
		int dstFileLen = getTargetFileLen(fileId);
		Log.i(TAG, "dstFileLen: " + Integer.toString(dstFileLen));
		if(dstFileLen < 0){
			return null;
		}
		int exeLoop;
		int tail;
		byte[] dst;
		if(maxLen > dstFileLen){
			exeLoop = dstFileLen/240;
			tail = dstFileLen%240;
			dst = new byte[dstFileLen];
		}else{
			exeLoop = maxLen/240;
			tail = maxLen%240;
			dst = new byte[maxLen];
		}
		Log.i(TAG, "loop: " + Integer.toString(exeLoop));
		int offset = 0;
		while(exeLoop > 0){
			bCommand[0] = 0x00;
			bCommand[1] = (byte) 0xB0;
			bCommand[2] = (byte) ((offset>>8) & 0xFF);
			bCommand[3] = (byte) (offset & 0xFF);
			bCommand[4] = (byte) 240;
			intCommandLen = 5;
			revlen = transcmd();
			if(CosState != cos_succ){
				Log.e(TAG, "readFile err. code:"+Integer.toHexString(CosState));
				return null;
			}
			System.arraycopy(bOutData, 0, dst, offset, 240);
			exeLoop--;
			offset += 240;
		}
		if(tail != 0){
			bCommand[0] = 0x00;
			bCommand[1] = (byte) 0xB0;
			bCommand[2] = (byte) ((offset>>8) & 0xFF);
			bCommand[3] = (byte) (offset & 0xFF);
			bCommand[4] = (byte) tail;
			intCommandLen = 5;
			revlen = transcmd();
			if(CosState != cos_succ){
				Log.e(TAG, "reset err. code:"+Integer.toBinaryString(CosState));
				return null;
			}
			System.arraycopy(bOutData, 0, dst, offset, revlen);
		}
		return dst;
	}
	
	/**
	 * Same chunked read as readFile, applied to the currently selected file.
	 */
	public byte[] readDefaultFile(int maxLen){
		int dstFileLen = getDefaultFileLen();
		Log.i(TAG, "dst File Len: " + Integer.toHexString(dstFileLen));
		if(dstFileLen < 0){
			return null;
		}
		int exeLoop;
		int tail;
		byte[] dst;
		int offset;
		if(maxLen > dstFileLen){
			exeLoop = dstFileLen/240;
			tail = dstFileLen%240;
			dst = new byte[dstFileLen];
			offset = 0;
		}else{
			exeLoop = maxLen/240;
			tail = maxLen%240;
			dst = new byte[maxLen];
			offset = 0;
		}
		while(exeLoop > 0){
			bCommand[0] = 0x00;
			bCommand[1] = (byte) 0xB0;
			bCommand[2] = (byte) ((offset>>8) & 0xFF);
			bCommand[3] = (byte) (offset & 0xFF);
			bCommand[4] = (byte) 240;
			intCommandLen = 5;
			revlen = transcmd();
			if(CosState != cos_succ){
				Log.e(TAG, "reset err. code:"+Integer.toBinaryString(CosState));
				return null;
			}
			System.arraycopy(bOutData, 0, dst, offset, 240);
			exeLoop--;
			offset += 240;
		}
		if(tail != 0){
			bCommand[0] = 0x00;
			bCommand[1] = (byte) 0xB0;
			bCommand[2] = (byte) ((offset>>8) & 0xFF);
			bCommand[3] = (byte) (offset & 0xFF);
			bCommand[4] = (byte) tail;
			intCommandLen = 5;
			revlen = transcmd();
			if(CosState != cos_succ){
				Log.e(TAG, "reset err. code:"+Integer.toBinaryString(CosState));
				return null;
			}
			System.arraycopy(bOutData, 0, dst, offset, revlen);
		}
		Log.i(TAG, "read file END");
		return dst;
	}
	
	/**
	 * Writes len bytes of data to the selected file from offset 0, in 240-byte commands plus a
	 * tail. Returns 0, or -1 at the first status error, with earlier chunks already written.
	 */
	public int importData(byte[] data, int len){
		int exeLoop = len/240;
		int tail = len%240;
		int offset = 0;
		while(exeLoop > 0){
			bCommand[0] = 0x00;
			bCommand[1] = (byte) 0xD6;
			bCommand[2] = (byte) ((offset>>8) & 0xFF);
			bCommand[3] = (byte) (offset & 0xFF);
			bCommand[4] = (byte) 240;
			System.arraycopy(data, offset, bCommand, 5, 240);
			intCommandLen = 5 + 240;
			revlen = transcmd();
			if(CosState != cos_succ){
				Log.e(TAG, "reset err. code:"+Integer.toBinaryString(CosState));
				return -1;
			}
			exeLoop--;
			offset += 240;
		}
		if(tail != 0){
			bCommand[0] = 0x00;
			bCommand[1] = (byte) 0xD6;
			bCommand[2] = (byte) ((offset>>8) & 0xFF);
			bCommand[3] = (byte) (offset & 0xFF);
			bCommand[4] = (byte) tail;
			System.arraycopy(data, offset, bCommand, 5, tail);
			intCommandLen = 5 + tail;
			revlen = transcmd();
			if(CosState != cos_succ){
				Log.e(TAG, "reset err. code:"+Integer.toBinaryString(CosState));
				return -1;
			}
		}
		return 0;
	}
	
	/**
	 * Selects the certificate file for certType 1 (0x0F01) or 2 (0x0F02) and writes cert at offset
	 * 0; any other type returns -1. Write failures follow writeCurrFile, including its exception
	 * for 0x6982.
	 */
	public int importCert2SD(int certType, byte[] cert){
		int revState = selectCertByType(certType);
		if(revState != 0){
			Log.e(TAG, "select cert fail");
			return revState;
		}
		Log.i(TAG, "" + Integer.toHexString(cert.length));
		Log.i(TAG, "cert: " + iData.bytesToHexString(cert));
		return writeCurrFile(cert, 0, cert.length);
	}
	
	/**
	 * Maps key type 1 to file 0x00FE and 2 to 0x00FD; other values return -1 without sending a
	 * command.
	 */
	public int selectPubByType(int keyType){
		if(keyType != 1 && keyType != 2){
			return -1;
		}
		byte[] fileId = new byte[2];
		if(keyType == 1){
			fileId[0] = 0x00;fileId[1] = (byte) 0xFE;
		}else{
			fileId[0] = 0x00;fileId[1] = (byte) 0xFD;
		}
		return selectFile(fileId);
	}
	
	public int selectCertByType(int certType){
		if(certType != 1 && certType != 2){
			return -1;
		}
		byte[] fileId = new byte[2];
		if(certType == 1){
			fileId[0] = 0x0F;fileId[1] = 0x01;
		}else{
			fileId[0] = 0x0F;fileId[1] = 0x02;
		}
		return selectFile(fileId);
	}
	
	/**
	 * Reads up to 8264 bytes of the selected file.
	 */
	public byte[] exportCurrentFile(){
		return readDefaultFile(8264);
	}
	
	/**
	 * Selects fileId and reads up to 4096 bytes of it.
	 */
	public byte[] exportData(byte[] fileId){
		return readFile(fileId, 4096);
	}
	
	/**
	 * Selects the key file for keyType (1 gives 0x00FE, 2 gives 0x00FD) and reads up to 4096
	 * bytes; null on failure.
	 */
	public byte[] exportPub(int keyType){
		Log.i(TAG, "exportPub");
		if(selectPubByType(keyType) != 0){
			Log.e(TAG, "select pub fail");
			return null;
		}
		return readDefaultFile(4096);
	}
	
	/**
	 * Deletes the file whose big-endian id forms the two data bytes. Returns 0, -2 when the device
	 * refuses with 0x6982, else -1.
	 */
	public int deleteFile(int id){
		bCommand[0] = 0x00;
    	bCommand[1] = (byte) 0x60;
    	bCommand[2] = 0;
    	bCommand[3] = 0;
    	
    	bCommand[4] = 2;
    	bCommand[5] = (byte) (id/0x100);
    	bCommand[6] = (byte) (id%0x100);
    	intCommandLen = 5 + 2;
    	revlen = transcmd();
    	if(CosState != cos_succ){
    		Log.e(TAG, "deleteFile err. code:"+Integer.toHexString(CosState));
    		if(CosState == cos_err_right_denied){
    			Log.e(TAG, "delete denied! need login");
    			return -2;
    		}
    		return -1;
    	}
    	
    	return 0;
	}
	
    /**
     * Selects the container named contName, matched on platform-default bytes, or creates it when
     * isCreatIfNotExist is set. Creation picks a random id and makes the container and six files:
     * two 256-byte public key files, two 512-byte private key files with rights 0xF3 and two
     * 2048-byte certificate files. It then returns to the application, adds an index record and
     * selects the new container. Returns 0, a create error, -1 if the index write fails, or -3
     * when not found and not creating.
     */
    public int SelectContainer(String contName, boolean isCreatIfNotExist){
    
    	Vector<conlist> contList = new Vector<conlist>();
    	byte[] nameBuf = null;
    	int contNum = getContIndex(contList);
    	nameBuf = contName.getBytes();
    	
    	byte[] tstBuf = new byte[nameBuf.length];
		System.arraycopy(nameBuf,0, tstBuf, 0, nameBuf.length);
    	if(contNum > 0){
        	for(int jj = 0; jj < contNum;jj++){

        		if(contList.get(jj).isSame(nameBuf)){
        			iContId = contList.get(jj).getId();
        			return selectFile(iContId);        			
        		}
        	}
    	}
		Log.i(TAG, "not found dst container....");
	
    	if(isCreatIfNotExist){
    		
    		Log.i(TAG, "create a new container");
    		
        	int contId = getIdFromRandom();
        	creatCont(contId, tstBuf, tstBuf.length,0x1000 , 0xF0, 0xF0);
        	
        	// The files are created in order and the first error is returned. backtoDf follows so
        	// that the index can be selected from the application level.
        	int r = creatPubkey(zfinfo.pubKeyIDForSign, 256, 0xF0, 0xF0); if(r != 0){return r;}
        	r = creatPubkey(zfinfo.pubKeyIDForEnc, 256, 0xF0, 0xF0); if(r != 0){return r;}
        	r = creatPrvkey(zfinfo.prvKeyIDForSign, 512, 0xF3, 0xF3); if(r != 0){return r;}
        	r = creatPrvkey(zfinfo.prvKeyIDForEnc, 512, 0xF3, 0xF3); if(r != 0){return r;}
        	r = creatBinary(zfinfo.certIDForSign, 2048, 0xF0, 0xF0); if(r != 0){return r;}
        	r = creatBinary(zfinfo.certIDForEnc, 2048, 0xF0, 0xF0); if(r != 0){return r;}        	
        	
        	r = backtoDf();        	
        	if(r != 0){return r;}
        	
        	r = writeContainerInfo2Index(contId, tstBuf, tstBuf.length);        	
        	if(r != 0){return -1;}
        	
        	r = selectFile(contId);     
        	return r;

    	}
    	else{
    		
    		return -3;
    	}
    }
	
	/**
	 * Sends a five-byte command and, on success, logs the byte four places before the end of the
	 * reply data. Returns 0 in every case.
	 */
	int getCurrentStatus()
	{
    	bCommand[0] = 0x00;
    	bCommand[1] = (byte) 0xC0;
    	bCommand[2] = 0x00;
    	bCommand[3] = 0x00;
    	bCommand[4] = 0x00;
    	
    	intCommandLen = 5;
    	revlen = transcmd();
    	
    	if((CosState&0x0000FFFF)== cos_succ){
    		Log.d(TAG, "getCurrentStatus:" + Integer.toHexString(bOutData[revlen - 4]));
    	}else {
    		Log.d(TAG, "CurrFileErr:" + Integer.toHexString(CosState));
    		return 0;
    	}
		return 0;
	}
	
    /**
     * Four 32-byte tables filled by the constructor and read only by getZa, which places them
     * after its 18-byte prefix.
     */
    byte[] iA = null;
    byte[] iB = null;
    byte[] xG = null;
    byte[] yG = null;
	
    
	public byte[] getSha1Der()
	{
		return SHA_1_Head;
	}
	
	public byte[] getSha256Der()
	{
		return SHA_256_Head;
	}

	/**
	 * Returns the 15-byte prefix followed by the SHA-1 of all of pBuf, 35 bytes; nLen is not read.
	 * If the digest fails the error is only logged and the 20 hash bytes stay zero.
	 */
	public byte[] mHash_Sha1WithDerHead(byte[] pBuf, int nLen)
	{		
		byte[] hashValue;
		hashValue = new byte[20];
		try 
		{
			MessageDigest		md=MessageDigest.getInstance("SHA1");
			md.update(pBuf);
			byte[] sha1Value = md.digest();
			System.arraycopy(sha1Value, 0, hashValue, 0,20);
		} 
		catch (Exception e) 
		{
			Log.i(TAG,"----> mHash_Sha1: " + e.getMessage());
			e.printStackTrace();
		}
		byte[] hashNeedValue = new byte[hashValue.length + SHA_1_Head.length];
		System.arraycopy(SHA_1_Head, 0, hashNeedValue, 0, SHA_1_Head.length);
		System.arraycopy(hashValue, 0, hashNeedValue, SHA_1_Head.length, 20);
        return hashNeedValue;
	}
	
	/**
	 * Writes the 20-byte SHA-1 of all of pBuf into pHashVal and returns 1 only when pHashLen is
	 * below 20. A digest failure is logged and still returns 0, with pHashVal left unchanged.
	 */
	public  int mHash_Sha1(byte[] pBuf, int nLen, byte[] pHashVal, int pHashLen )
	{		
		if (pHashLen < 20) {			
			Log.i(TAG,"mHash_Sha1 need more outputbuf");
			return 1;
		}
		
		try 
		{
			MessageDigest		md=MessageDigest.getInstance("SHA1");
			md.update(pBuf);
			byte[] sha1Value = md.digest();
			System.arraycopy(sha1Value, 0, pHashVal, 0, 20);
		} 
		catch (Exception e) 
		{
			Log.i(TAG,"----> mHash_Sha1: " + e.getMessage());
			e.printStackTrace();
		}
        return 0;
	}
	
	/**
	 * SHA-256 form of mHash_Sha1WithDerHead: the 19-byte prefix plus the 32-byte digest, 51 bytes,
	 * with zeros in the digest part if hashing fails.
	 */
	public byte[] mHash_Sha256WithDerHead(byte[] pBuf, int nLen)
	{		
		byte[] hashValue;
		hashValue = new byte[32];
		
		try 
		{
			MessageDigest		md=MessageDigest.getInstance("SHA-256");
			md.update(pBuf);
			byte[] sha256Value = md.digest();
			System.arraycopy(sha256Value, 0, hashValue, 0,32);
		} 
		catch (Exception e) 
		{
			Log.i(TAG,"----> mHash_Sha1: " + e.getMessage());
			e.printStackTrace();
		}
		byte[] hashNeedValue = new byte[hashValue.length + SHA_256_Head.length];
		System.arraycopy(SHA_256_Head, 0, hashNeedValue, 0, SHA_256_Head.length);
		System.arraycopy(hashValue, 0, hashNeedValue, SHA_256_Head.length, 32);
        return hashNeedValue;
	}
	
	/**
	 * Writes the 32-byte SHA-256 of all of pBuf. Returns 1 when pHashLen is below 32 and 0
	 * otherwise, even after a logged digest failure.
	 */
	public  int mHash_Sha256(byte[] pBuf, int nLen, byte[] pHashVal, int pHashLen )
	{		
		if (pHashLen < 32) {
			
			Log.i(TAG,"mHash_Sha1 need more outputbuf");
			return 1;
		}
		
		try 
		{
			MessageDigest		md=MessageDigest.getInstance("SHA-256");
			md.update(pBuf);
			byte[] sha256Value = md.digest();
			System.arraycopy(sha256Value, 0, pHashVal, 0, 32);
		} 
		catch (Exception e) 
		{
			Log.i(TAG,"----> mHash_Sha1: " + e.getMessage());
			e.printStackTrace();
		}
        return 0;
	}
	
    /**
     * Encrypts with the public key chosen by pinType (file 0x00FF for 1, 0x00FD otherwise): RSA
     * when getPubkeyType returns 0, SM2 when it returns 1. Once a key type is found, backtoDf is
     * sent after either path, whether it worked or not. Returns null on failure.
     */
    public byte[] usePubkeyToEncrypt(byte[] needEnc, int pinType){
    	
    	byte[] encData = null;
    	
    	int algType = getPubkeyType(pinType);
    	if(algType == -1){
    		Log.e(TAG, "usePubkeyToEncrypt err, ====> getPubkeyType");
    		return null;
    	}
    	if(algType == 0){
    		
    		encData = rsaPubkeyCalcu(0, pinType, needEnc);

    	}else{

    		encData = sm2PubkeyEncrypt(pinType, needEnc);    		
    	}
    	
    	backtoDf();
    	
    	return encData;
    }
    
    /**
     * Decrypts with the private key for pinType, picking RSA or SM2 from the first byte of the
     * matching public key file, then sends backtoDf. For SM2 the private key is 0x00FE or 0x00FC;
     * for RSA, rsaPrvkeyCalcu picks the zfinfo key ids.
     */
    public byte[] usePrvkeyToDecrypt(byte[] needDec, int pinType){
    	
    	byte[] decData = null;
    	
    	int algType = getPubkeyType(pinType);
    	if(algType == -1){
    		Log.e(TAG, "usePubkeyToEncrypt err, ====> getPubkeyType");
    		return null;
    	}
    	if(algType == 0){
			
			   decData = rsaPrvkeyCalcu(0, pinType, needDec);
		}else{
			
			   decData = sm2PrvkeyDecrypt(pinType, needDec);			
    	}
    	backtoDf();
		return decData;
    }

    /**
     * Starts a device hash with P1 0; any status other than 0x9000 throws WSecurityEngineException
     * 1015. getZa and getE call it before Sm3doFinal.
     */
    public void Sm3reset(){
    	
        bCommand[0] = (byte) 0x80;
        bCommand[1] = (byte) 0xCA;
        bCommand[2] = (byte) 0x00;
        bCommand[3] = (byte) 0x00;
        bCommand[4] = (byte) 0x00;
        
        intCommandLen = 5;
        
        revlen = transcmd();
        
        if(CosState != cos_succ){
            Log.e(TAG, "sm3 reset fail");
            throw new WSecurityEngineException(1015,"sm3 reset fail");
        }
    }
    
	/**
	 * Sends exactly 64 bytes from inputStream[start] with P1 0x01; len is not read, so callers
	 * must pass whole 64-byte blocks. Throws 1015 on failure.
	 */
	public void Sm3update(byte[] inputStream, int start, int len) {
		
        bCommand[0] = (byte) 0x80;
        bCommand[1] = (byte) 0xCA;
        bCommand[2] = (byte) 0x01;
        bCommand[3] = (byte) 0x00;
        bCommand[4] = (byte) 0x00;
        
        bCommand[5] = 0x40;
        intCommandLen = 6 + 0x40;
        System.arraycopy(inputStream, start, bCommand, 6, 0x40);
        
        revlen = transcmd();
        
        if(CosState != cos_succ){
            Log.e(TAG, "sm3 update 64 bytes fail");
            throw new WSecurityEngineException(1015,"sm3 update fail");
        }
	}

    /**
     * Sends the final len bytes from start with P1 0x02, P2 0x02 and a two-byte big-endian length
     * in bytes 4 and 5. For getZa's 210 bytes that is 0x00, 0xD2 and 216 bytes in all. Returns the
     * first 32 reply bytes and throws 1015 on failure.
     */
    public byte[] Sm3doFinal(byte[] inputStream, int start, int len){
        bCommand[0] = (byte) 0x80;
        bCommand[1] = (byte) 0xCA;
        bCommand[2] = (byte) 0x02;
        bCommand[3] = (byte) 0x02;
        bCommand[4] = (byte) (len/0x100);
        bCommand[5] = (byte) (len%0x100);
        
        intCommandLen = 6 + len;
        System.arraycopy(inputStream, start, bCommand, 6, len);
        
        revlen = transcmd();
        
        if(CosState != cos_succ){
            Log.e(TAG, "sm3 final 64 bytes fail");
            throw new WSecurityEngineException(1015,"sm3 final fail");
        }
        
        byte[] tmpBuf = new byte[32];
        System.arraycopy(bOutData, 0, tmpBuf, 0, 32);
        
        return tmpBuf;
    }
    
    /**
     * Hashes an 18-byte prefix, the four 32-byte constructor tables and the 64-byte public key,
     * 210 bytes in all, with Sm3reset and one Sm3doFinal. The prefix is 0x00, 0x80 followed by the
     * bytes 0x31 to 0x38 written twice. Pubkey must hold 64 bytes.
     */
    public byte[] getZa(byte[] Pubkey){
    	
        byte[] baseInfo = new byte[18];
        
        baseInfo[0] = (byte) 0x00;
        baseInfo[1] = (byte) 0x80;
        
        for(short i = 0; i < 8; i++){
        	baseInfo[2+i] = (byte) (0x31+i);
        }
        for(short i = 0; i < 8; i++){
        	baseInfo[10+i] = (byte) (0x31+i);
        }
        
        byte[] entireBaseInfo = new byte[18 + 32 + 32 + 32 + 32 + 64];
        System.arraycopy(baseInfo, 0, entireBaseInfo, 0, 18);
        System.arraycopy(iA, 0, entireBaseInfo, 18, 32);
        System.arraycopy(iB, 0, entireBaseInfo, 18+32, 32);
        System.arraycopy(xG, 0, entireBaseInfo, 18+64, 32);
        System.arraycopy(yG, 0, entireBaseInfo, 18+96, 32);
        System.arraycopy(Pubkey, 0, entireBaseInfo, 18+128, 64);
        
        Sm3reset();
        return Sm3doFinal(entireBaseInfo, 0, entireBaseInfo.length);
    }
    
    /**
     * Hashes the 32-byte Za followed by inBuf; a 32-byte inBuf makes 64 bytes of hash input.
     * signData's SM2 path passes its input straight to sm2signData, whose log says it expects this
     * E value.
     */
    public byte[] getE(byte[] Za,byte[] inBuf){
        byte[] baseInfo = new byte[inBuf.length+32];
        System.arraycopy(Za, 0, baseInfo, 0, 32);
        System.arraycopy(inBuf, 0, baseInfo, 32, inBuf.length);

        Sm3reset();
        return Sm3doFinal(baseInfo, 0, baseInfo.length);
    }
    /**
     * Reads the public key file for pinType (0x00FF for pinForUser, 0x00FD otherwise) and returns
     * its first 64 bytes. Returns null unless the file is exactly 66 bytes long.
     */
    public byte[] getPubkey(int pinType){
    	
    	byte[] dst = new byte[2];
    	if(pinType == pinForUser){
    		dst[0] = (byte) 0x00;dst[1] = (byte) 0xFF; 
    	}else{
    		dst[0] = (byte) 0x00;dst[1] = (byte) 0xFD; 
    	}
    	
    	byte[] baseinfo = readFile(dst, 4096);
    	if(baseinfo == null){
    		Log.e(TAG, "getPubkeyType, return is null");
    		return null;
    	}else if (baseinfo.length != 66){
    		Log.e(TAG, "getPubkeyType, return length not is 66, read outlen: " + Integer.toHexString(baseinfo.length));
    		return null;
    	}
    	
    	byte[] pubkey = new byte[64];
    	System.arraycopy(baseinfo, 0, pubkey, 0, 64);
    	
    	return pubkey;
    }
        
	/**
	 * Reads two bytes of the public key file and sorts by the first. 0x78, the tag
	 * getPubkeyFromDer and importP12 write first in RSA records, gives 0. 0x58, the tag
	 * importSm2Pubkey sends, gives 1. Anything else, or a failed read, gives -1.
	 */
	public int getPubkeyType(int pinType)
	{
		byte[] dst = new byte[2];
    	if(pinType == pinForUser){
    		dst[0] = (byte) 0x00;dst[1] = (byte) 0xFF; 
    	}else{
    		dst[0] = (byte) 0x00;dst[1] = (byte) 0xFD; 
    	}
		
		byte[] baseinfo = readFile(dst, 2);
    	if(baseinfo == null){
    		Log.e(TAG, "getPubkeyType, return is null");
    		return -1;
    	}else if (baseinfo[0] == 0x78){
    		return 0;
    	}else if (baseinfo[0] == 0x58){
    		return 1;
    	}
    	
    	Log.e(TAG, "err, while analyze the key info");
		return -1;		
	}
	
	/**
	 * Signs with the private key for pinType. RSA keys go through rsaPrvkeyCalcu with pad 1, which
	 * encodes the input first; SM2 keys get needSignData as it is. Returns null on failure.
	 */
	public byte[] signData(int pinType, byte[] needSignData){
		byte[] signedData = null;
		Log.i(TAG, "in sign process");
		int algType = getPubkeyType(pinType);
    	if(algType == -1){
    		Log.e(TAG, "signData err, ====> getPubkeyType");
    		return null;
    	}
    	if(algType == 0){
    		signedData = rsaPrvkeyCalcu(1, pinType, needSignData);
    	}else{
    		signedData = sm2signData(pinType, needSignData);
    	}
		return signedData;
	}
    
    /**
     * Private-key RSA on the device with a 1024-bit key. pad 1 encodes src to 128 bytes through
     * auxPkcs mode 1 and returns the raw result. Any other pad needs exactly 128 bytes of src
     * (else WSecurityEngineException 1011) and returns the result decoded through mode 2. pinType
     * 1 uses prvKeyIDForEnc and other values prvKeyIDForSign; 0x6982 throws 1001 and other errors
     * return null.
     */
    public byte[] rsaPrvkeyCalcu(int pad, int pinType, byte[] src)
    {		    	
    	byte[] src_pkcs = new byte[128];
    	int keyId = 0;
    	if(pad == 1){
			if(pinType == 1){
				keyId = zfinfo.prvKeyIDForEnc;
			}else{
				keyId = zfinfo.prvKeyIDForSign;
			}    		
        	auxPkcs.setBitlen(1024);
        	
          if(auxPkcs.pkcs1_encode(src, src.length, src_pkcs, 1)!= 128){
          	Log.e(TAG, "pkcs1 encode err, while rsaPrvkeyCalcu, inputlen: "+Integer.toHexString(src.length));
          	return null;
          }
         src = src_pkcs;
    	}else{
    		if(pinType == 1){
    			keyId = zfinfo.prvKeyIDForEnc;
			}else{
				keyId = zfinfo.prvKeyIDForSign;
			}
    		if(src.length != 128){throw new WSecurityEngineException(1011,"rsa dec only accept 128");}
    	}

      bCommand[0] = (byte) 0x80;
      bCommand[1] = (byte) 0xC2;
      bCommand[2] = (byte) (keyId/0x100);
      bCommand[3] = (byte) (keyId%0x100);
      bCommand[4] = (byte) 0x80;
      
      // Byte order is reversed before sending and again on the reply. The reversal works in place,
      // so with any pad other than 1 the caller's src array comes back reversed.
      Little2bigEndianExc(src, 0);
      System.arraycopy(src, 0, bCommand, 5, 128);
      intCommandLen = 128 + 5;
      
      revlen = transcmd();
      if(CosState != cos_succ){
    	  Log.e(TAG, "rsa calcu fail, code: "+Integer.toHexString(CosState));
      	if(CosState == cos_err_right_denied){
      		Log.e(TAG, "operate denied.need check pin first");
      		throw new WSecurityEngineException(1001,"use prvkey need login");
      	}
      	return null;
      }
      
      byte[] recvBuf = new byte[revlen];
      System.arraycopy(bOutData, 0, recvBuf, 0, revlen);
      Little2bigEndianExc(recvBuf, 0);
      if (pad == 0)
      {
    	  byte[] decData = new byte[128];
    	    
    	  int decLen = auxPkcs.pkcs1_decode(recvBuf, 128, decData, 2);
    	  if(decLen == -1){
    		  Log.e(TAG, "err, when pkcs1.5 decode");
    	  		return null;
    	  }
    	  byte[] decDataV3 = new byte[decLen];
    	  System.arraycopy(decData, 0, decDataV3, 0, decLen);
          return decDataV3;
      }
      
      byte[] oriData = new byte[revlen];
	  System.arraycopy( recvBuf, 0, oriData, 0, revlen);
	  return oriData;
    }
    
    /**
     * Verifies a 64-byte signature over a 32-byte value with public key 0x00FF (pinType 1) or
     * 0x00FD. The data holds the value at 5..36 and the signature at 37..100, with length 0x60 =
     * 96, 101 bytes in all. Returns 0 on 0x9000, and -1 for wrong lengths or any error.
     */
    public int sm2pubkeyVerify(int pinType, byte[] cleartext, byte[] signvalue){
    	int dstKeyId = 0;
		if(pinType == 1){
			dstKeyId = 0x00FF;
		}else{
			dstKeyId = 0x00FD;
		}
		
		bCommand[0] = (byte) 0x80;
		bCommand[1] = (byte) 0xE8;
		bCommand[2] = (byte) (dstKeyId/0x100);
		bCommand[3] = (byte) (dstKeyId%0x100);
		
		if(cleartext.length != 32){
			Log.e(TAG, "input length not accept, only need hash value, and length must be 32bytes.");
			return -1;
		}
		if(signvalue.length != 64){
			Log.e(TAG, "signValue length not accept, only need hash value, and length must be 32bytes.");
			return -1;
		}
		
		System.arraycopy(cleartext, 0, bCommand, 5, cleartext.length);
		System.arraycopy(signvalue, 0, bCommand, 37, 64);
		
		bCommand[4] = 0x60;
		
		intCommandLen = 4 + 96 + 1; 
		
		revlen = transcmd();
		if(CosState != cos_succ){
			Log.e(TAG, "sm2 verify fail, code: "+Integer.toHexString(CosState));
			if(CosState == cos_err_right_denied){
				Log.e(TAG, "operate denied.need check pin first");
			}
			if(CosState == cos_err_key_confused){
				Log.e(TAG, "key is not for current type.");
			}
			return -1;
		}
    	
    	
    	return 0;
    }
    
    /**
     * Same as sm2pubkeyVerify, with key id 0 in P1 P2 instead of a key file id.
     */
    public int sm2pubkeyVerifyTemp(byte[] cleartext, byte[] signvalue){
    	int dstKeyId = 0;
		bCommand[0] = (byte) 0x80;
		bCommand[1] = (byte) 0xE8;
		bCommand[2] = (byte) (dstKeyId/0x100);
		bCommand[3] = (byte) (dstKeyId%0x100);
		
		if(cleartext.length != 32){
			Log.e(TAG, "input length not accept, only need hash value, and length must be 32bytes.");
			return -1;
		}
		if(signvalue.length != 64){
			Log.e(TAG, "signValue length not accept, only need hash value, and length must be 32bytes.");
			return -1;
		}
		
		System.arraycopy(cleartext, 0, bCommand, 5, cleartext.length);
		System.arraycopy(signvalue, 0, bCommand, 37, 64);
		
		bCommand[4] = 0x60;
		
		intCommandLen = 4 + 96 + 1; 
		
		revlen = transcmd();
		if(CosState != cos_succ){
			Log.e(TAG, "sm2 verify fail, code: "+Integer.toHexString(CosState));
			if(CosState == cos_err_right_denied){
				Log.e(TAG, "operate denied.need check pin first");
			}
			if(CosState == cos_err_key_confused){
				Log.e(TAG, "key is not for current type.");
			}
			return -1;
		}
    	
    	
    	return 0;
    }
    
    /**
     * Signs cleartext with private key 0x00FE (pinType 1) or 0x00FC, its length in one byte, and
     * returns the first 64 reply bytes. 0x6982 throws 1001, 0x6981 throws 1998, and other errors
     * return null.
     */
    public byte[] sm2signData(int pinType, byte[] cleartext){
    	Log.d(TAG, "sm2, ====> only accept the E value!");
    	
    	
    	int dstKeyId = 0;
		if(pinType == 1){
			dstKeyId = 0x00FE;
		}else{
			dstKeyId = 0x00FC;
		}
		
		bCommand[0] = (byte) 0x80;
		bCommand[1] = (byte) 0xE6;
		bCommand[2] = (byte) (dstKeyId/0x100);
		bCommand[3] = (byte) (dstKeyId%0x100);
		bCommand[4] = (byte) (cleartext.length);
		System.arraycopy(cleartext, 0, bCommand, 5, cleartext.length);
		intCommandLen = 5 + cleartext.length;
		
		revlen = transcmd();
		if(CosState != cos_succ){
			Log.e(TAG, "sm2 sign calcu fail, code: "+Integer.toHexString(CosState));
			if(CosState == cos_err_right_denied){
				Log.e(TAG, "operate denied.need check pin first");
				throw new WSecurityEngineException(1001,"need login");
			}
			if(CosState == cos_err_key_confused){
				Log.e(TAG, "key is not for current type.");
				throw new WSecurityEngineException(1998,"key ana fail");
			}
			return null;
		}
		
		byte[] signver = new byte[64];
		System.arraycopy(bOutData, 0, signver, 0, 64);
		
    	return signver;
    }

    /**
     * Decrypts with private key 0x00FE (pinType 1) or 0x00FC and returns the input length minus 96
     * bytes, so 128 bytes in give 32 out. Inputs of 250 bytes or more are only logged, and the
     * length byte keeps just their low 8 bits. Errors return null.
     */
    public byte[] sm2PrvkeyDecrypt(int pinType, byte[] needDecrypt){
    	int dstKeyId = 0;
		if(pinType == 1){
			dstKeyId = 0x00FE;
		}else{
			dstKeyId = 0x00FC;
		}
		
		bCommand[0] = (byte) 0x80;
		bCommand[1] = (byte) 0xEC;
		if(needDecrypt.length >= 250){
			Log.e(TAG, "input length too large...while doing sm2 encrypt. input should less than 250." + "input len: "+Integer.toHexString(needDecrypt.length));
		}
		bCommand[4] = (byte) needDecrypt.length;
		System.arraycopy(needDecrypt, 0, bCommand, 5, needDecrypt.length);
		intCommandLen = 5 + needDecrypt.length;
		
		bCommand[2] = (byte) (dstKeyId/0x100);
		bCommand[3] = (byte) (dstKeyId%0x100);
		
		revlen = transcmd();
		if(CosState != cos_succ){
			Log.e(TAG, "sm2 dec calcu fail, code: "+Integer.toHexString(CosState));
			if(CosState == cos_err_right_denied){
				Log.e(TAG, "operate denied.need check pin first");
			}
			if(CosState == cos_err_key_confused){
				Log.e(TAG, "key is not for current type.");
			}
			return null;
		}
		
		byte[] dstData = new byte[needDecrypt.length - 96];
		System.arraycopy(bOutData, 0, dstData, 0, needDecrypt.length - 96);
		return dstData;
    }
    
    /**
     * Encrypts with public key 0x00FF (pinType 1) or 0x00FD and returns cleartext.length + 96
     * bytes, so 32 in give 128 out. Inputs of 154 bytes or more are only logged; errors return
     * null.
     */
    public byte[] sm2PubkeyEncrypt(int pinType, byte[] cleartext){
    	
    	int dstKeyId = 0;
		if(pinType == 1){
			dstKeyId = 0x00FF;
		}else{
			dstKeyId = 0x00FD;
		}
		
		bCommand[0] = (byte) 0x80;
		bCommand[1] = (byte) 0xEA;
		if(cleartext.length >= 154){
			Log.e(TAG, "input length too large...while doing sm2 encrypt. input should less than 154." + "input len: "+Integer.toHexString(cleartext.length));
		}
		bCommand[4] = (byte) cleartext.length;
		System.arraycopy(cleartext, 0, bCommand, 5, cleartext.length);
		intCommandLen = 5 + cleartext.length;
		
		bCommand[2] = (byte) (dstKeyId/0x100);
		bCommand[3] = (byte) (dstKeyId%0x100);
		
		revlen = transcmd();
		if(CosState != cos_succ){
			Log.e(TAG, "sm2 calcu fail, code: "+Integer.toHexString(CosState));
			if(CosState == cos_err_right_denied){
				Log.e(TAG, "operate denied.need check pin first");
			}
			if(CosState == cos_err_key_confused){
				Log.e(TAG, "key is not for current type.");
			}
			return null;
		}
		byte[] bOutDataV1 = new byte[cleartext.length+96];
		System.arraycopy(bOutData, 0, bOutDataV1, 0, cleartext.length+96);
		return bOutDataV1;
    }

    /**
     * Same as the pinType form, with key id 0 in P1 P2.
     */
    public byte[] sm2PubkeyEncrypt(byte[] cleartext){
    	
    	int dstKeyId = 0;
		bCommand[0] = (byte) 0x80;
		bCommand[1] = (byte) 0xEA;
		if(cleartext.length >= 154){
			Log.e(TAG, "input length too large...while doing sm2 encrypt. input should less than 154." + "input len: "+Integer.toHexString(cleartext.length));
		}
		bCommand[4] = (byte) cleartext.length;
		System.arraycopy(cleartext, 0, bCommand, 5, cleartext.length);
		intCommandLen = 5 + cleartext.length;
		
		bCommand[2] = (byte) (dstKeyId/0x100);
		bCommand[3] = (byte) (dstKeyId%0x100);
		
		revlen = transcmd();
		if(CosState != cos_succ){
			Log.e(TAG, "sm2 calcu fail, code: "+Integer.toHexString(CosState));
			if(CosState == cos_err_right_denied){
				Log.e(TAG, "operate denied.need check pin first");
			}
			if(CosState == cos_err_key_confused){
				Log.e(TAG, "key is not for current type.");
			}
			return null;
		}
		byte[] bOutDataV1 = new byte[cleartext.length+96];
		System.arraycopy(bOutData, 0, bOutDataV1, 0, cleartext.length+96);
		return bOutDataV1;
    }
    
    /**
     * Public-key RSA with P1 P2 zero. mod 0 encodes src through auxPkcs mode 2 and returns the raw
     * result. Any other mod takes a 128- or 256-byte src and returns it decoded through mode 1,
     * switching auxPkcs to 2048 bits and back for 256 bytes. Bytes are reversed in place before
     * sending and on the reply, so with mod non-zero the caller's src is changed.
     */
    public  byte[] rsaPubkeyCalcu(int mod, byte[] src){
    	
    	byte[] src_pkcs = new byte[128];
    	
    	int len1024 = 0;
    	if(mod == 0){
    	
        int encLen = auxPkcs.pkcs1_encode(src, src.length, src_pkcs, 2);
        if(encLen != 128 && encLen != 256 ){
        	Log.e(TAG, "pkcs1 encode err, while rsaPubkeyCalcu, inputlen: "+Integer.toHexString(src.length));
        	return null;
        }
       src = src_pkcs;
    	}
    	else{
    		Log.i(TAG, "in RSA pubkey calculate veify mode");
    		if(src.length == 128){
    			Log.i(TAG, "RSA 1024");
    			len1024 = 0;
    		}
    		else if (src.length == 256){
    			Log.i(TAG, "RSA 2048");
    			len1024 = 1;
    		}
    		else{
    			Log.e(TAG, "error, input length, rsa verify only support 1024 or 2048. src len: "+Integer.toHexString(src.length));
    		}
    	}
      bCommand[0] = (byte) 0x80;
      bCommand[1] = (byte) 0xC4;
      bCommand[2] = 0;
      bCommand[3] = 0;
      
      Little2bigEndianExc(src, 0);
      
      // A 128-byte input uses the single length byte 0x80. Otherwise bytes 4 and 5 hold 0x01,
      // 0x00, a big-endian 256, with data from byte 6, 262 bytes in all.
      if(src.length == 128){
    	  bCommand[4] = (byte) 0x80;
          System.arraycopy(src, 0, bCommand, 5, 128);
          intCommandLen = 128 + 5;
      }else{
    	  bCommand[4] = (byte)0x01;
    	
    	  bCommand[5] = (byte)0x00;
          System.arraycopy(src, 0, bCommand, 5+1, 256);
          intCommandLen = 256 + 6;
      }
      
      revlen = transcmd();
      if(CosState != cos_succ){
    	Log.e(TAG, "rsa calcu fail, code: "+Integer.toHexString(CosState));
      	if(CosState == cos_err_right_denied){
      		Log.e(TAG, "operate denied.need check pin first");
      	}
      	if(CosState == cos_err_key_confused){
      		Log.e(TAG, "key is not for current type.");
      	}
      	return null;
      }
      
      byte[] recvBuf = new byte[revlen];
      System.arraycopy(bOutData, 0, recvBuf, 0, revlen);
      Little2bigEndianExc(recvBuf, 0);
      
      if (mod == 0)
      {  
    	  return recvBuf;
      }
      int decLen = 0;
      byte[] decData;
      
      if (len1024 == 0)
      {
    	  decData = new byte[128];
    	  decLen = auxPkcs.pkcs1_decode(recvBuf, 128, decData, 1);
      if(decLen == -1){
    	  Log.e(TAG, "err, when pkcs1.5 decode");
    	  		return null;
      }
      }else{
    	  decData = new byte[128];
    	  auxPkcs.setBitlen(2048);
    	  decLen = auxPkcs.pkcs1_decode(recvBuf, 256, decData, 1);
    	  auxPkcs.setBitlen(1024);
    	  if(decLen == -1){
        	  Log.e(TAG, "err, when pkcs1.5 decode");
        	  		return null;
          }
      }
        
      byte[] decDataV3 = new byte[decLen];
      System.arraycopy(decData, 0, decDataV3, 0, decLen);

      return decDataV3;
    }
 
	/**
	 * Fills ele from a DER RSA private key at pos: it skips a four-byte outer header, then reads
	 * nine INTEGERs in a row, each starting where the last one's data ended. They are kept in the
	 * field order of a PKCS #1 RSA private key, with entries 0 and 3 dropped. Returns -1 if
	 * storBuf has fewer than 4 bytes and -2 if any element fails. Offsets are shorts, so the key
	 * must lie within the first 32767 bytes.
	 */
	public int analyzeDerKey(byte[] storBuf, short pos, rsaEle ele){
    	byte derHead245 = 0;
    	byte derHead246 = 0;
		byte[][] tmpEle = new byte[9][];
		
		short filter = pos;
		
		if(((short) storBuf.length) < 4){return -1;}
		
		derHead245 = storBuf[(short) (filter+2)];
		derHead246 = storBuf[(short) (filter+3)];
		filter += 4;
		short[] indexMovAmount = new short[1];
		for(int ii = 0; ii < 9; ii++){
			tmpEle[ii] = getEleFromDer(storBuf, filter, indexMovAmount);
			if(tmpEle[ii] == null){
				return -2;
			}
			// indexMovAmount holds the absolute start of the element data
			filter = (short) (indexMovAmount[0] + tmpEle[ii].length);
		}
		
		ele.setN(tmpEle[1]);
		ele.setE(tmpEle[2]);
		ele.setP(tmpEle[4]);
		ele.setQ(tmpEle[5]);
		ele.setDp(tmpEle[6]);
		ele.setDq(tmpEle[7]);
		ele.setQinv(tmpEle[8]);
		
		
		return 0;		
	}
    
	/**
	 * Parses one INTEGER at pos. It returns null unless the tag is 0x02, reads a short-form length
	 * or the one-byte long form, stores the data start in absoluteLen[0] and returns a copy of the
	 * data. 02 03 01 00 01 gives 3 bytes from pos+2, and 02 81 81 gives 129 bytes from pos+3.
	 */
	private byte[] getEleFromDer(byte[] storage,short pos, short[] absoluteLen){
		if(storage[pos] != 0x02)
		{
			return null;
		}
		int currente = pos+1;
		byte lenTag = storage[currente];
		short tempEleLen;
		short dataStart;
		if(lenTag < 0){
			if(lenTag == (byte) 0x82){
				byte lenHigh = storage[(short) (currente+1)];
				byte lenLow = storage[(short) (currente+2)];
			}
			// only the one-byte long form (0x81) is supported
			if(lenTag != (byte) 0x81){
				return null;
			}
			currente++;
			tempEleLen = (short) (storage[(short) currente] & 0xff);
			dataStart = (short) (currente + 1);
		}else{
			tempEleLen = storage[(short) currente];
			currente++;
			dataStart = (short) currente;
		}
		
		absoluteLen[0] = dataStart;

		byte[] dst = new byte[tempEleLen];
		System.arraycopy(storage, absoluteLen[0], dst, 0, tempEleLen);
		return dst;
	}
    
    /**
     * Runs 128 bytes through prvKeyIDForSign with the same instruction as rsaPrvkeyCalcu,
     * reversing byte order on the way in and out, and returns the result decoded through auxPkcs
     * mode 2 at 1024 bits. Unlike the other RSA calls it throws on every failure: 1020 for a wrong
     * length, 1001 for 0x6982, 1998 otherwise. needDecData is copied before reversal, so it stays
     * unchanged.
     */
    public byte[] rsaSignPubkeyDec(byte[] needDecData){
    	byte[] decData = new byte[128];
      	int pubKeyID = zfinfo.prvKeyIDForSign;    	
      	bCommand[0] = (byte) 0x80;
        bCommand[1] = (byte) 0xC2;
        bCommand[2] = (byte) (pubKeyID/0x100);
        bCommand[3] = (byte) (pubKeyID%0x100);
        bCommand[4] = (byte) 0x80;
        
        if(needDecData.length != 128){
        	Log.e(TAG, "rsaSignPubkeyDec is not 128");
        	throw new WSecurityEngineException(1020,"need 128 bytes of src, dst len: " + Integer.toHexString(needDecData.length));

        }      
        
        byte[] tmpMid= new byte[128];
        System.arraycopy(needDecData, 0, tmpMid, 0, 128);
        Little2bigEndianExc(tmpMid, 0);
        System.arraycopy(tmpMid, 0, bCommand, 5, 128);
        intCommandLen = 128 + 5;
        
        revlen = transcmd();
        if(CosState != cos_succ){
        	Log.e(TAG, "rsa calcu fail, code: "+Integer.toHexString(CosState));
        	if(CosState == cos_err_right_denied){
        		Log.e(TAG, "operate denied.need check pin first");
        		throw new WSecurityEngineException(1001,"need operate rights");
        	}
        	if(CosState == cos_err_key_confused){
        		Log.e(TAG, "key is not for current type.");
        		throw new WSecurityEngineException(1998,"key ana fail");
        	}
        	throw new WSecurityEngineException(1998,"" + Integer.toHexString(CosState));
        }        
        
        byte[] recvBuf = new byte[128];
        System.arraycopy(bOutData, 0, recvBuf, 0, 128);
       Log.i(TAG, "====>after dec, not trans: " + iData.bytesToHexString(recvBuf)); 
        Little2bigEndianExc(recvBuf, 0);
        
        Log.i(TAG, "=====>rsaSignPubkeyDec, p1decode<============");
        
        auxPkcs.setBitlen(1024);
        Log.i(TAG, "====>after dec, before decode: " + iData.bytesToHexString(recvBuf));
        int decLen = auxPkcs.pkcs1_decode(recvBuf, 128, decData, 2);
        if(decLen == -1){
            Log.e(TAG, "err, when pkcs1.5 decode");
            throw new WSecurityEngineException(1998,"OP FAIL, err, when pkcs1.5 decode");
        }
        byte[] decDataV3 = new byte[decLen];
  	  	System.arraycopy(decData, 0, decDataV3, 0, decLen);

  	  	return decDataV3;
    }
    
    /**
     * RSA with public key file 0x00FF (pinType 1) or 0x00FD, without the byte reversal of the
     * two-argument form. Mode 0 encodes src through auxPkcs mode 2 and returns a 128-byte buffer
     * holding the reply. Any other mode sends the first 128 bytes of src and returns the reply
     * decoded through mode 2. Errors return null.
     */
    public byte[] rsaPubkeyCalcu(int mode, int pinType, byte[] src){

    	byte[] src_pkcs = new byte[128];
    	byte[] decData = new byte[128];
      	int pubKeyID = 0;
      	if(mode == 0){      		
      	    	if(pinType == 1){
      				pubKeyID = 0x00FF;
      			}else{
      				pubKeyID = 0x00FD;
      			}
      	    	if(auxPkcs.pkcs1_encode(src, src.length, src_pkcs, 2)!= 128){
      	        	Log.e(TAG, "pkcs1 encode err, while rsaPubkeyCalcu, inputlen: "+Integer.toHexString(src.length));
      	        	return null;
      	        }
      	}else{
      		if(pinType == 1){
      			pubKeyID = 0x00FF;
			}else{
				pubKeyID = 0x00FD;
			}	
      		src_pkcs = src;
      	}

      
      bCommand[0] = (byte) 0x80;
      bCommand[1] = (byte) 0xC4;
      bCommand[2] = (byte) (pubKeyID/0x100);
      bCommand[3] = (byte) (pubKeyID%0x100);
      bCommand[4] = (byte) 0x80;
      System.arraycopy(src_pkcs, 0, bCommand, 5, 128);
      intCommandLen = 128 + 5;
      
      revlen = transcmd();
      if(CosState != cos_succ){
      	Log.e(TAG, "rsa calcu fail, code: "+Integer.toHexString(CosState));
      	if(CosState == cos_err_right_denied){
      		Log.e(TAG, "operate denied.need check pin first");
      	}
      	if(CosState == cos_err_key_confused){
      		Log.e(TAG, "key is not for current type.");
      	}
      	return null;
      }
      
      if(mode == 0){
    	  System.arraycopy(bOutData, 0, decData, 0, revlen);
    	  return decData;
      }
      
      int decLen = auxPkcs.pkcs1_decode(bOutData, 128, decData, 2);
      if(decLen == -1){
    	  Log.e(TAG, "err, when pkcs1.5 decode");
    	  return null;
      }
      byte[] decDataV3 = new byte[decLen];
	  System.arraycopy(decData, 0, decDataV3, 0, decLen);

	  return decDataV3;

    }

	/**
	 * Packs a lowercase hex string into dst, two characters per byte, and returns the number of
	 * bytes written. "3a" gives 0x3A, since '3' is 0x33 and (byte)(0x33 << 4) keeps 0x30. Only 0-9
	 * and a-f are used; other characters are skipped, but the high or low half is still chosen by
	 * the character's position in the string.
	 */
	public  int ShrinkStringDateToHexByte(String src, byte[] dst)
	{			
		String tmpString = new String();
		byte[] tmpByte = new byte[10];
		
		int dstIndex = 0;
		for(int i = 0;i < src.length();i++){
			tmpString = src.substring(i, i + 1);
			tmpByte = tmpString.getBytes();
			
			if(tmpByte[0] >= 48 && tmpByte[0] <= 57){
			   if(((i % 2) == 0)){
			      dst[dstIndex] = (byte) (tmpByte[0]<<4);
			   }else {
			      dst[dstIndex] |= (byte) (tmpByte[0] & 0x0F);
			      dstIndex += 1 ;
			   }
		    }
			else if(tmpByte[0] >= 97 && tmpByte[0] <= 102){
				if(((i % 2) == 0)){
					switch(tmpByte[0])
					{
						case 97:
					       dst[dstIndex] = (byte) 0xA0;
							break;
						case 98:
						   dst[dstIndex] = (byte) 0xB0;
							break;
						case 99:
						   dst[dstIndex] = (byte) 0xC0;
							break;
						case 100:
						   dst[dstIndex] = (byte) 0xD0;
							break;
						case 101:
						   dst[dstIndex] = (byte) 0xE0;
							break;
						case 102:
						   dst[dstIndex] = (byte) 0xF0;
							break;
						default:
							break;
					}
				}else {
					switch(tmpByte[0])
					{
						case 97:
						   dst[dstIndex] |= (byte) 0x0A;
							break;
						case 98:
						   dst[dstIndex] |= (byte) 0x0B;
							break;
						case 99:
						   dst[dstIndex] |= (byte) 0x0C;
							break;
						case 100:
						   dst[dstIndex] |= (byte) 0x0D;
							break;
						case 101:
						   dst[dstIndex] |= (byte) 0x0E;
							break;
						case 102:
						   dst[dstIndex] |= (byte) 0x0F;
							break;
						default:break;
					}
					dstIndex += 1 ;
				}
			}			
		}	
	return dstIndex;
	}
	
	/**
	 * Loads a PKCS #12 store from PfxCer with keyWord as the password and takes the first alias
	 * that holds a key. It copies that entry's certificate DER into certBuf and its length into
	 * certLen[0], then fills the RSA buffers from the private key's toString text. Each field is
	 * found by its label and read up to the next newline, left-padded with '0' to 256 hex digits
	 * for the modulus and 128 for the rest, then packed by ShrinkStringDateToHexByte. Returns 0,
	 * or -1 on any exception, including text without these labels.
	 */
	private	int AnalyzePfx1024(byte[] PfxCer,byte[] keyWord, byte[] certBuf, int[] certLen, byte[] my_N,byte[] my_E,byte[] my_P,byte[] my_Q,byte[] my_DP,byte[] my_DQ,byte[] my_QINV)
	{
		String tmp = new String();
	    PrivateKey prikey = null;
	    Certificate cert = null;
	    
	    KeyStore ks;
		try 
		{
			ks = KeyStore.getInstance("PKCS12");
			char[] nPassword = null;
			if ((keyWord == null) || keyWord.equals("")) {
				nPassword = null;
			} else {
				nPassword = (new String(keyWord)).toCharArray();
			}
			ByteArrayInputStream bais = new ByteArrayInputStream( PfxCer ); 
			ks.load(bais, nPassword);
			bais.close();
	        Enumeration<String> enumr = ks.aliases();
	        String keyAlias = null;
	        while(enumr.hasMoreElements()){
	            keyAlias = enumr.nextElement();
	            if(ks.isKeyEntry(keyAlias)){
	                Log.i(TAG, "alias=[" +keyAlias+"]");
	                break;
	            }
	        }
		    prikey = (PrivateKey) ks.getKey(keyAlias, nPassword);
	        cert = ks.getCertificate(keyAlias);
	        
	        byte[] tmpByte = cert.getEncoded();
	        System.arraycopy(tmpByte, 0, certBuf, 0, tmpByte.length);
	        certLen[0] = tmpByte.length;
	        Log.i(TAG, "Cert class ="+cert.getClass().getName());
	        
		    tmp = prikey.toString();
		    
		    // +9 skips the seven-letter label and two more characters before the digits. The other
		    // offsets skip label plus two in the same way (primeP + 8, primeExponentP + 16,
		    // crtCoefficient + 16).
		    int idx = tmp.indexOf("modulus") + 9;
			int endIdx = tmp.indexOf("\n", idx);
			String strRSA_modulus = tmp.substring(idx, endIdx);
			if(strRSA_modulus.length() < 256){
				int length = strRSA_modulus.length();
				for(int ii = 0; ii < 256-length;ii ++){
					strRSA_modulus = "0" + strRSA_modulus;
				}
			}
			Log.i(TAG,"RSA N:");
			Log.i(TAG, strRSA_modulus);
			
			ShrinkStringDateToHexByte(strRSA_modulus, my_N);
			
			idx = tmp.indexOf("public exponent: ") + 17;
			endIdx = tmp.indexOf("\n", idx);
			String strRSA_E = tmp.substring(idx, endIdx);
			Log.i(TAG,"RSA e:");
			Log.i(TAG, strRSA_E);
			// The exponent text is only logged; my_E is set to 0x01, 0x00, 0x01 whatever the key
			// holds.
			my_E[0] = 0x01;my_E[1] = 0x00;my_E[2] = 0x01;			

			idx = tmp.indexOf("primeP") + 8;
			endIdx = tmp.indexOf("\n", idx);
			String strRSA_P = tmp.substring(idx, endIdx);
			if(strRSA_P.length() < 128){
				int length = strRSA_P.length();
				for(int ii = 0; ii < 128-length;ii ++){
					strRSA_P = "0" + strRSA_P;
				}
			}
			ShrinkStringDateToHexByte(strRSA_P, my_P);		
			Log.i(TAG,"RSA P:");			

			idx = tmp.indexOf("primeQ") + 8;
			endIdx = tmp.indexOf("\n", idx);
			String strRSA_Q = tmp.substring(idx, endIdx);
			if(strRSA_Q.length() < 128){
				int length = strRSA_Q.length();
				for(int ii = 0; ii < 128-length;ii ++){
					strRSA_Q = "0" + strRSA_Q;
				}
			}
			ShrinkStringDateToHexByte(strRSA_Q, my_Q);
			Log.i(TAG,"RSA Q:");			
			
			idx = tmp.indexOf("primeExponentP") + 16;
			endIdx = tmp.indexOf("\n", idx);
			String strRSA_DP = tmp.substring(idx, endIdx);
			if(strRSA_DP.length() < 128){
				int length = strRSA_DP.length();
				for(int ii = 0; ii < 128-length;ii ++){
					strRSA_DP = "0" + strRSA_DP;
				}
			}
			ShrinkStringDateToHexByte(strRSA_DP, my_DP);
			Log.i(TAG,"RSA Dp:");			
			
			idx = tmp.indexOf("primeExponentQ") + 16;
			endIdx = tmp.indexOf("\n", idx);
			String strRSA_DQ = tmp.substring(idx, endIdx);
			if(strRSA_DQ.length() < 128){
				int length = strRSA_DQ.length();
				for(int ii = 0; ii < 128-length;ii ++){
					strRSA_DQ = "0" + strRSA_DQ;
				}
			}
			ShrinkStringDateToHexByte(strRSA_DQ, my_DQ);
			Log.i(TAG,"RSA Dq:");			
			
			idx = tmp.indexOf("crtCoefficient") + 16;
			endIdx = tmp.indexOf("\n", idx);
			String strRSA_QINV = tmp.substring(idx, endIdx);
			if(strRSA_QINV.length() < 128){
				int length = strRSA_QINV.length();
				for(int ii = 0; ii < 128-length;ii ++){
					strRSA_QINV = "0" + strRSA_QINV;
				}
			}
			ShrinkStringDateToHexByte(strRSA_QINV, my_QINV);
			Log.i(TAG,"");
			return 0;
			
		}catch (Exception e){
			e.printStackTrace();
		}
		return	-1;
	}

	/**
	 * Reverses data in place. Callers pass eleIndex 0, which reverses the whole array, so {1, 2,
	 * 3, 4} becomes {4, 3, 2, 1}.
	 */
	int Little2bigEndianExc(byte[] data, int eleIndex)
	{
		int maxE = data.length - 1 + eleIndex ;
		for(int jk = eleIndex; jk < data.length/2 + eleIndex; jk++){
			byte tmp = data[jk];
			data[jk] = data[maxE];
			data[maxE] = tmp;
			maxE--;
		}
		return 0;
	}
	
    public byte[] getPrvkeyFromDer(byte[] derForm){
		PKCS8EncodedKeySpec KeySpec = new PKCS8EncodedKeySpec(derForm);
		KeyFactory KeyFac;
		try 
		{
			KeyFac=KeyFactory.getInstance("RSA");
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
			KeyFac = null;
		}
		
		PrivateKey priKey;
		try {
			priKey = KeyFac.generatePrivate(KeySpec);
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
			priKey = null;
		}
		
		Log.i(TAG,priKey.getAlgorithm());
		
		return null;
	}
    
	/**
	 * Parses cert as an X.509 certificate and returns 64 public key bytes: the encoded subject key
	 * bit string without its first four bytes (tag, one length byte, unused-bits byte and one more
	 * leading byte). Any parse error returns null.
	 */
	public byte[] getCSPK(byte[] cert)
	{
		ByteArrayInputStream bs = new ByteArrayInputStream(cert);

		try
		{
			ASN1Sequence Cerseq = (ASN1Sequence) (new ASN1InputStream(bs).readObject());
		    byte[] keyData = new X509CertificateStructure(Cerseq).getSubjectPublicKeyInfo().getPublicKeyData()
		    		.getEncoded();
		    byte[] pub = new byte[64];
		    System.arraycopy(keyData, 4, pub, 0, pub.length);
		    return pub;
	    }catch (Exception e){
	    	e.printStackTrace();
	    	return null;
	    }
	}
	
    /**
     * Builds the device's RSA public key record from a DER SubjectPublicKeyInfo. The modulus hex
     * is taken from the key's toString text between "modulus=" and the next comma, so this depends
     * on that text layout. It is left-padded to 256 or 512 digits (longer returns null), packed
     * and reversed, then laid out as 0x78, a length (0x80, or 0x01 0x00), the modulus, 0x69 0x03
     * and a fixed exponent 01 00 01. That gives 2+128+2+3 = 135 or 3+256+2+3 = 264 bytes, the
     * sizes importRsaPubKey accepts.
     */
    public byte[] getPubkeyFromDer(byte[] derForm){    
		
		X509EncodedKeySpec KeySpec = new X509EncodedKeySpec(derForm);
		KeyFactory KeyFacPublic;
		try {
			KeyFacPublic = KeyFactory.getInstance("RSA");
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
			KeyFacPublic = null;
		}
	
		PublicKey pub_base = null; 
		try 
		{
			pub_base = KeyFacPublic.generatePublic(KeySpec);
		    
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
			pub_base = null;
		}
	
      String strRSA_Pub = pub_base.toString();
      Log.i(TAG, "====>getPubkeyFromDer");
      Log.i(TAG, "pub from cert" + strRSA_Pub);
      
      int idx = strRSA_Pub.indexOf("modulus=") + 8;
	  int endIdx = strRSA_Pub.indexOf(",", idx);
      String strRSA_modulus = strRSA_Pub.substring(idx, endIdx);
      Log.i(TAG, "before pad N: " + strRSA_modulus);
      byte[] tmpMod = strRSA_modulus.getBytes();
      
      if(strRSA_modulus.length() < 256){
    	  int length = strRSA_modulus.length();
    	  for(int ii = 0; ii < 256-length;ii ++){
    		  strRSA_modulus = "0" + strRSA_modulus;
    	  }  		  
      }else if (strRSA_modulus.length() > 256 && strRSA_modulus.length() < 512)
      {
    	  int length = strRSA_modulus.length();
    	  for(int ii = 0; ii < 512-length;ii ++){
    		  strRSA_modulus = "0" + strRSA_modulus;
    	  }
      }else if (strRSA_modulus.length() > 512)
      {
    	  Log.e(TAG,"====>error rsa module length cannot analyze: " + Integer.toHexString(strRSA_modulus.length()));
      	  return null;
      }
      Log.i(TAG, "");
      Log.i(TAG, strRSA_modulus);
      String rsa_ltlt_module = new String(strRSA_modulus);
      byte[] tmpPub = null;
      if(strRSA_modulus.length() == 256)
      {
          tmpPub = new byte[135];
          byte[] pubmodule = new byte[rsa_ltlt_module.length()/2];
          
          ShrinkStringDateToHexByte(rsa_ltlt_module, pubmodule);
          Little2bigEndianExc(pubmodule, 0, pubmodule.length);
          tmpPub[0] = 0x78;tmpPub[1] = (byte) 0x80;
          System.arraycopy(pubmodule, 0, tmpPub, 2, 128);
          tmpPub[2+128] = 0x69;
          tmpPub[2+129] = 0x03;          
          
          tmpPub[132] = 0x01;tmpPub[133] = 0x00;tmpPub[134] = 0x01;
      }
      if(strRSA_modulus.length() == 512)
      {
          tmpPub = new byte[264];
          byte[] pubmodule = new byte[rsa_ltlt_module.length()/2];
          ShrinkStringDateToHexByte(rsa_ltlt_module, pubmodule);
          Little2bigEndianExc(pubmodule, 0, pubmodule.length);
          tmpPub[0] = 0x78;tmpPub[1] = (byte) 0x01;tmpPub[2] = 0x00;
          System.arraycopy(pubmodule, 0, tmpPub, 3, 256);
          tmpPub[3+256] = 0x69;
          tmpPub[3+257] = 0x03;
          
          tmpPub[3+258] = 0x01;tmpPub[3+259] = 0x00;tmpPub[3+260] = 0x01;
      }
      
      return tmpPub;
    }
    
	/**
	 * Reverses the first eleLen bytes in place when eleIndex is 0, so eleLen 4 turns {1, 2, 3, 4,
	 * 9} into {4, 3, 2, 1, 9}. importP12 uses it on buffers longer than the part reversed.
	 */
	public int Little2bigEndianExc(byte[] data, int eleIndex, int eleLen)
	{
		int mid = (eleLen - eleIndex)/2;
		int maxE = eleLen - 1;
		for(int jk = eleIndex; jk < mid; jk++){
			byte tmp = data[jk];
			data[jk] = data[maxE];
			data[maxE] = tmp;
			maxE--;
		}		
		return 0;
	}
	
	
	/**
	 * Writes a PKCS #12 RSA key and certificate into a container, creating the container if
	 * needed. importAs 1 targets files 0x00FF, 0x00FE and 0x0F01, and anything else 0x00FD, 0x00FC
	 * and 0x0F02. It writes the certificate, then the 135-byte public record, then the 335-byte
	 * private record, each after selecting its file. The first failure returns false and leaves
	 * earlier writes in place.
	 */
	public  synchronized boolean importP12(String contName, int importAs, byte[]p12buf, byte[] p12pin   ){

    	byte[] bytePub = new byte[2];
    	byte[] bytePrv = new byte[2];
    	byte[] byteCer = new byte[2];

    	Log.i(TAG, "Import P12 BEG");
    	byte[] cer =        new byte[2048];
		int[] certLen    = new int[2];
		
    	byte[] my_N =   new byte[128+7];
    	byte[] my_E  =  new byte[5];
    	byte[] my_P   = new byte[64+2];
    	byte[] my_Q   = new byte[64+2];
    	byte[] my_DP   = new byte[64+2];
    	byte[] my_DQ   = new byte[64+2];
    	byte[] my_QINV   = new byte[64+2];
    	
    	
    	byte[] my_BytePub = new byte[135];
    	byte[] my_BytePrv = new byte[335];
    	
    	int nRet = SelectContainer(contName, true);
    	if(nRet != 0){
    		Log.e(TAG,"select container err, with create flag");
    		return false;
    	}
    	
		
		if (importAs == 1)
		{
			bytePub = new byte[2];
			bytePub[0] = 0x00;bytePub[1] = (byte) 0xFF;
			bytePrv = new byte[2];
			bytePrv[0] = 0x00;bytePrv[1] = (byte) 0xFE;
			byteCer = new byte[2];
			byteCer[0] = 0x0F;byteCer[1] = (byte) 0x01;
		}
		else
		{
			bytePub = new byte[2];
			bytePub[0] = 0x00;bytePub[1] = (byte) 0xFD;
			bytePrv = new byte[2];
			bytePrv[0] = 0x00;bytePrv[1] = (byte) 0xFC;
			byteCer = new byte[2];
			byteCer[0] = 0x0F;byteCer[1] = (byte) 0x02;
		}
		
		
		if (AnalyzePfx1024(p12buf, p12pin, cer, certLen, my_N, my_E, my_P, my_Q, my_DP, my_DQ, my_QINV) != 0) {
			Log.e(TAG, "err when read p12");
			return false;
		}
		
		byte[] tmpCert = new byte[certLen[0]];

		System.arraycopy(cer, 0, tmpCert, 0, certLen[0]);

		// Public record: 0x78, 0x80, the reversed 128-byte modulus at 2..129, then 0x69, 0x03 and
		// the 3-byte exponent at 132..134. This is the same layout getPubkeyFromDer builds.
		Little2bigEndianExc(my_N, 0, 128);
		System.arraycopy(my_N, 0, my_BytePub, 2, 128);
		my_BytePub[1] = (byte) 0x80;
		my_BytePub[0] = 0x78;
		System.arraycopy(my_E, 0, my_BytePub, 128+2+2, 3);
		my_BytePub[128+2] = 0x69;
		my_BytePub[128+3] = 0x03;
		// Private record: five reversed 64-byte parts, each after a two-byte tag ending in 0x40,
		// at a stride of 66. P sits at 2, Q at 68, DP at 134, DQ at 200 and QINV at 266, filling 5
		// × 66 = 330 bytes. Then come 0x69, 0x03 and the exponent, 335 bytes in all;
		// importAsyEncryptRSA1024 writes the same 66-byte stride.
		Little2bigEndianExc(my_P, 0, 64);
		System.arraycopy(my_P, 0, my_BytePrv, 2, 64);
		my_BytePrv[1] = (byte) 0x40;
		my_BytePrv[0] = (byte) 0x80;
		Little2bigEndianExc(my_Q, 0, 64);
		System.arraycopy(my_Q, 0, my_BytePrv, 2+64+2, 64);
		my_BytePrv[2+64] = (byte) 0x81;
		my_BytePrv[2+64+1] = (byte) 0x40;
		Little2bigEndianExc(my_DP, 0, 64);
		System.arraycopy(my_DP, 0, my_BytePrv, 2+64+2+64+2, 64);
		my_BytePrv[2+64+2+64] = 0x50;
		my_BytePrv[2+64+2+64+1] = (byte) 0x40;
		Little2bigEndianExc(my_DQ, 0, 64);
		System.arraycopy(my_DQ, 0, my_BytePrv, 2+64+2+64+2+64+2, 64);
		my_BytePrv[2+64+2+64+2+64] = 0x51;
		my_BytePrv[2+64+2+64+2+64+1] = (byte) 0x40;
		Little2bigEndianExc(my_QINV, 0, 64);
		System.arraycopy(my_QINV, 0, my_BytePrv, 2+64+2+64+2+64+2+64+2, 64);
		my_BytePrv[2+64+2+64+2+64+2+64] = (byte) 0x82;
		my_BytePrv[2+64+2+64+2+64+2+64+1] = (byte) 0x40;
		
		System.arraycopy(my_E, 0, my_BytePrv, 2+64+2+64+2+64+2+64+2+64+2, 3);
		my_BytePrv[2+64+2+64+2+64+2+64+2+64] = 0x69;
		my_BytePrv[2+64+2+64+2+64+2+64+2+64+1] = 0x03;
		my_BytePrv[2+64+2+64+2+64+2+64+2+64+2] = 0x01;
		my_BytePrv[2+64+2+64+2+64+2+64+2+64+3] = 0x00;
		my_BytePrv[2+64+2+64+2+64+2+64+2+64+4] = 0x01;

	    // The certificate is written first, so a failure there leaves the key files untouched.
	    nRet = selectFile(byteCer);
		
	    if (nRet != 0) { 
	    	Log.e(TAG, "err when select cert");
	        return false;
	    }
	    nRet = writeCurrFile(tmpCert, 0, tmpCert.length); 
	    
	    if (nRet != 0) {
	    	Log.e(TAG, "err when write cert");
	    	return false;
	    }
		
	    nRet = selectFile(bytePub);
	
	    if (nRet != 0) {
	    	Log.e(TAG, "err when select pubkey");
	    	return false ;
	    }
	    
	    nRet = writeCurrFile(my_BytePub, 0, my_BytePub.length); 	
	    
	    if (nRet != 0) {
	    	Log.e(TAG, "err when write pubkey");
	    	return false;
	    }
	    nRet = selectFile(bytePrv);
		
	    if (nRet != 0) {
	    	Log.e(TAG, "err when select prvkey");
	    	return false;
	    }
	    
	    nRet = writeCurrFile(my_BytePrv, 0, my_BytePrv.length); 
		
	    if (nRet != 0) {
	    	Log.e(TAG, "err when write prvkey");
	    	return false;
	    }
	    Log.i(TAG, "Import P12 END");
	    return true;	
	}

	public int asyDecData(byte[] privateKey, int keyType, byte[] cipherText, int cipherLen){
		return 0;
	}
	
	public int asyEncData(byte[] publicKey, int keyType, byte[] plainText, int textLen){
		return 0;
	}
	
	public int asySign(byte[] plainText, int plainLen,byte[] signValue, int signLen)
	{
		return 0;
	}
	
	public int asyVerify(byte[] plainText, int plainLen,byte[] signValue, int signLen )
	{
		return 0;
	}
}
