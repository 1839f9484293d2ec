package cym.iming.util.filelock.symmetry.util;

/**
 * Base64编码：encode(byte[]) 与 decode(String) 沿用安全引擎的 Base64
 */
public class Base64 extends cn.org.bjca.wsecx.outter.encoder.Base64 {
}
