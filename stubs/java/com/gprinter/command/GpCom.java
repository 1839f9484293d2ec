// Stand-in for the GPrinter SDK's com.gprinter.command.GpCom (vendor jar, not served by any registry): result codes and status broadcast names.
package com.gprinter.command;

public class GpCom {
    public static final String ACTION_DEVICE_REAL_STATUS = "action.device.real.status";
    public static final String EXTRA_PRINTER_REQUEST_CODE = "printer.request.code";
    public static final String EXTRA_PRINTER_REAL_STATUS = "printer.real.status";
    public static final int STATE_NO_ERR = 0;
    public static final int STATE_OFFLINE = 1;
    public static final int ESC_COMMAND = 0;
    public static final int LABEL_COMMAND = 1;

    public enum ERROR_CODE {
        SUCCESS, FAILED, TIMEOUT, INVALID_DEVICE_PARAMETERS, DEVICE_ALREADY_OPEN, INVALID_PORT_NUMBER,
        INVALID_BLUETOOTH_ADDRESS, PORT_IS_NOT_OPEN
    }

    public static String getErrorText(ERROR_CODE code) {
        switch (code) {
            case SUCCESS:
                return "成功";
            case TIMEOUT:
                return "超时";
            case INVALID_DEVICE_PARAMETERS:
                return "无效的设备参数";
            case DEVICE_ALREADY_OPEN:
                return "端口已经打开";
            case INVALID_PORT_NUMBER:
                return "无效的端口号";
            case INVALID_BLUETOOTH_ADDRESS:
                return "无效的蓝牙地址";
            case PORT_IS_NOT_OPEN:
                return "端口未打开";
            default:
                return "失败";
        }
    }
}
