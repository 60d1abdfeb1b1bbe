// Stand-in for Branch's link-create listener under its obfuscated name.
package io.branch.referral;

public interface m {
    void a(String url, z error);
}
