/*
 * Unchecked exception that carries an optional integer reason code with its message; getMessage
 * and toString both append a non-zero code in hex, followed by a newline.
 */
package net.garvetix.SDSCObj;

public class SDSCException extends RuntimeException {
	
	private static final long serialVersionUID = -8940196742313994740L;
	/**
	 * Zero means no code, which is what the first two constructors leave, so getMessage returns
	 * the bare message; a code of 0x0F000001 appends ": 0xf000001".
	 */
	private int         reason;

    public SDSCException(){
        // Statement is empty
    }
    
    public SDSCException(String s){
        super(s);
    }

    public SDSCException(String s, int reason){
        super(s);
        this.reason = reason;
    }

    /**
     * 获取出错原因
     * @return 出错原因
     */
    final public int getReason(){
        return reason;
    }
    /**
	 * 获取异常信息
	 */
    @Override
	final public String getMessage(){
        String message;

        message = super.getMessage();
        if(reason != 0){
            message += ": 0x" + Integer.toHexString(reason)+"\n";
        }
        return message;
    }

    @Override
	final public String toString(){
        String message;

        message = super.getMessage();
        if(reason != 0){
            message += ": 0x" + Integer.toHexString(reason)+"\n";
        }
        return (message);
    }
}
