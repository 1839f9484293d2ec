/*
 * An unannotated holder: tag labels a list of entries, each carrying a key, a value and a keyName,
 * all bound by field name.
 */
package com.company.trueControlBase.bean;

import java.io.Serializable;
import java.util.List;

public class TesuDataBean implements Serializable {

    public String tag;
    public List<TesuDataEntity> data;

    public static class TesuDataEntity implements Serializable {
        public String key;

        public String value;
        public String keyName;
    }
}
