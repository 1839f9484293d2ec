// Stand-in for the BJCA Signet co-signing client (cn.org.bjca.signet.component.core, vendor aar, not served by any registry).
package cn.org.bjca.signet.component.core.enums;

public enum FindBackType {
    FINDBACK_USER
}
