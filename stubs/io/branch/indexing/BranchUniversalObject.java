// Stand-in for Branch's shareable content object: no link service here, so it makes the link itself, on the canonical url
// (or app.link) and identifier with the content's fields and metadata as query parameters, which Branch.initSession hands back.
package io.branch.indexing;

import android.content.Context;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

import io.branch.referral.Branch;
import io.branch.referral.m;
import io.branch.referral.util.LinkProperties;

public class BranchUniversalObject {
    private String canonicalIdentifier;
    private String canonicalUrl;
    private String title;
    private String description;
    private String imageUrl;
    private b_2 indexMode;
    private final Map<String, String> metadata = new LinkedHashMap<>();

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

    /** The link to this content: its canonical url and identifier, its fields and metadata in the query. */
    String link() {
        Uri.Builder link = Uri.parse(canonicalUrl != null ? canonicalUrl : "https://app.link").buildUpon();
        if (canonicalIdentifier != null) {
            link.appendEncodedPath(canonicalIdentifier);
        }
        String[][] fields = {{"$canonical_identifier", canonicalIdentifier}, {"$og_title", title},
                {"$og_description", description}, {"$og_image_url", imageUrl}};
        for (String[] field : fields) {
            if (field[1] != null) {
                link.appendQueryParameter(field[0], field[1]);
            }
        }
        for (Map.Entry<String, String> entry : metadata.entrySet()) {
            link.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return link.build().toString();
    }

    public void a(Context context, LinkProperties properties, Branch.BranchLinkCreateListener listener) {
        listener.onLinkCreate(link(), null);
    }

    public void a(Context context, LinkProperties properties, m listener) {
        listener.a(link(), null);
    }
}
