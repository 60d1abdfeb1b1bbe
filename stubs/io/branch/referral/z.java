// Stand-in for Branch's error under its obfuscated name.
package io.branch.referral;

public class z extends BranchError {
    public z(String message) {
        super(message);
    }
}
