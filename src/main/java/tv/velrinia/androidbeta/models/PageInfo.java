/*
 * Mutable holder that combines a stream rendition's label, width, height and bitrate with paging
 * counters (page, pages, size and total). Each setter stores its value unchanged.
 */
package tv.velrinia.androidbeta.models;

public class PageInfo {

    private String label;
    private int width;
    private int height;
    private int bitrate;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    private String page;

    public void setPage(String page) {
        this.page = page;
    }
    private int pages;

    public void setPages(int pages) {
        this.pages = pages;
    }
    private int size;

    public void setSize(int size) {
        this.size = size;
    }
    private int total;

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * page is kept as a String; getCurrentPage and getPageNumber both return it unparsed, and it
     * is null until setPage runs.
     */
    public String getCurrentPage() {
        return page;
    }

    public String getPageNumber() {
        return page;
    }

    /**
     * getLastPage and getTotalPages both return pages, so with 3 pages each reports 3.
     */
    public int getLastPage() {
        return pages;
    }

    public int getTotalPages() {
        return pages;
    }
}
