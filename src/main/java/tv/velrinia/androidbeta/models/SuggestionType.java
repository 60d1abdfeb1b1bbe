/*
 * Kind of search suggestion: one taken from history or one from current input.
 */
package tv.velrinia.androidbeta.models;

public enum SuggestionType{
    history,
    input
}
