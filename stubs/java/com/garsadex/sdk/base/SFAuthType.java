// Stand-in for the garsadex mobile security SDK, not served by any registry: the kind of authentication a result belongs to.
package com.garsadex.sdk.base;

public enum SFAuthType {
    AUTH_TYPE_PASSWORD
}
