/*
 * Fluent builder for one UserContentItem, which it holds from construction. It starts either empty
 * or seeded by copying ten fields of an existing item. Each setter writes one field and returns
 * the builder so calls chain. build returns that same instance rather than a copy, so setter calls
 * made after build still change the item already handed out.
 */
package tv.velrinia.androidbeta.models;

public class ContentItemBuilder {
    UserContentItem item = new UserContentItem();

    public ContentItemBuilder(){}

    /**
     * Copies values field by field into a fresh item, so later changes to the new item do not
     * touch p; p must be non-null.
     */
    public ContentItemBuilder(UserContentItem p){
        item.userId = p.userId;
        item.contentUuid = p.contentUuid;
        item.contentAssetId = p.contentAssetId;
        item.contentType = p.contentType;
        item.isDownload = p.isDownload;
        item.title = p.title;
        item.season = p.season;
        item.episode = p.episode;
        item.posterUrl = p.posterUrl;
        item.duration = p.duration;
    }

    public ContentItemBuilder userId(String p){
        item.userId  = p;
        return this;
    }

    public ContentItemBuilder contentUuid(String p){
        item.contentUuid  = p;
        return this;
    }
    public ContentItemBuilder contentAssetId(String p){
        item.contentAssetId  = p;
        return this;
    }

    /**
     * Clears bit 1 and sets bit 0, keeping any other bits: contentType 2 becomes 0 and then 1, and
     * 6 becomes 4 and then 5.
     */
    public ContentItemBuilder catalogContent(){
        item.contentType  = item.contentType&(~2);
        item.contentType  = item.contentType|(1);
        return this;
    }

    /**
     * Mirror of catalogContent: clears bit 0 and sets bit 1, so 1 becomes 0 and then 2, and 5
     * becomes 4 and then 6; of the two calls, the later one wins.
     */
    public ContentItemBuilder downloadContent(){
        item.contentType  = item.contentType&(~1);
        item.contentType  = item.contentType|(2);
        return this;
    }

    public ContentItemBuilder download(boolean p){
        item.isDownload  = p;
        return this;
    }


    /**
     * Replaces every bit, including any set by catalogContent or downloadContent.
     */
    public ContentItemBuilder contentType(int p){
        item.contentType  = p;
        return this;
    }

    public ContentItemBuilder title(String p){
        item.title  = p;
        return this;
    }

    public ContentItemBuilder season(int p){
        item.season  = p;
        return this;
    }

    public ContentItemBuilder episode(int p){
        item.episode  = p;
        return this;
    }
    public ContentItemBuilder posterUrl(String p){
        item.posterUrl  = p;
        return this;
    }

    public ContentItemBuilder duration(long p){
        item.duration  = p;
        return this;
    }

    public UserContentItem build(){
        return item;
    }

}
