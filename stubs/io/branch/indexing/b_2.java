// Stand-in for Branch's content index mode under its obfuscated name.
package io.branch.indexing;

public enum b_2 {
    PUBLIC,
    PRIVATE
}
