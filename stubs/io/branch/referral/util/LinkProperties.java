// Stand-in for Branch's link properties: nothing set on it here.
package io.branch.referral.util;

public class LinkProperties {
}
