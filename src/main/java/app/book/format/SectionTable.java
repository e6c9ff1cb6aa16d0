/*
 * One entry per metadata section. BookParser reads a section only when its entry has a nonzero
 * size and offset, and always in a fixed order.
 */
package app.book.format;

/**
 * Represent the section table of a book stream.
 */
@SuppressWarnings("unused")
public class SectionTable {
    public SectionEntry coverSection;
    public SectionEntry extraSection;
    public SectionEntry labelsSection;
    public SectionEntry contentsSection;
    public SectionEntry notesSection;
    public SectionEntry titleSection;
    public SectionEntry attributesSection;
    public SectionEntry stringsSection;
    public SectionEntry namesSection;
    public SectionEntry entriesSection;
}
