// Stand-in for Branch's shareable content object: there is no link service, so link creation reports an error.
package io.branch.indexing;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.m;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.z;

public class BranchUniversalObject {
    private String canonicalIdentifier;
    private String canonicalUrl;
    private String title;
    private String description;
    private String imageUrl;
    private b_2 indexMode;
    private final Map<String, String> metadata = new HashMap<>();

    public BranchUniversalObject a(String canonicalIdentifier) {
        this.canonicalIdentifier = canonicalIdentifier;
        return this;
    }

    public BranchUniversalObject b(String canonicalUrl) {
        this.canonicalUrl = canonicalUrl;
        return this;
    }

    public BranchUniversalObject c(String title) {
        this.title = title;
        return this;
    }

    public BranchUniversalObject d(String description) {
        this.description = description;
        return this;
    }

    public BranchUniversalObject e(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public BranchUniversalObject a(b_2 indexMode) {
        this.indexMode = indexMode;
        return this;
    }

    public BranchUniversalObject a(String key, String value) {
        metadata.put(key, value);
        return this;
    }

    public void a(Context context, LinkProperties properties, Branch.BranchLinkCreateListener listener) {
        listener.onLinkCreate(null, new BranchError("link service not available"));
    }

    public void a(Context context, LinkProperties properties, m listener) {
        listener.a(null, new z("link service not available"));
    }
}
