// Stand-in for the BJCA Signet co-signing client (cn.org.bjca.signet.component.core, vendor aar, not served by any registry).
// SF = 身份证 (resident ID card).
package cn.org.bjca.signet.component.core.enums;

public enum IdCardType {
    SF
}
