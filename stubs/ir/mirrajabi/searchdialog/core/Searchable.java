// Stand-in for the search-dialog library (ir.mirrajabi.searchdialog, not served by Maven Central): an item that filters match by title.
package ir.mirrajabi.searchdialog.core;

public interface Searchable {
    String getTitle();
}
