/*
 * Pairs a suggestion kind with the MediaItem2 it refers to. getContent and getMedia return the
 * same object, and getText returns its title.
 */
package tv.velrinia.androidbeta.models;

public class SearchSuggestion {
    private SuggestionType type;
    private MediaItem2 content;

    public SearchSuggestion(SuggestionType type, MediaItem2 p){
        this.type = type;
        this.content = p;
    }

    public SuggestionType getType(){
        return this.type;
    }

    /**
     * Calls getTitle on content, so a suggestion built with a null item throws
     * NullPointerException here and through getText.
     */
    public String getContentTitle(){
        return this.content.getTitle();
    }

    public MediaItem2 getContent(){
        return this.content;
    }

    public MediaItem2 getMedia() {
        return content;
    }

    public String getText() {
        return getContentTitle();
    }
}
