/*
 * Names the kinds of file problem that can be reported, each carrying a short readable label that
 * FileState prints.
 */
package com.ellator.state;

public enum FileErrorType {
    FILE_NOT_FOUND("File Missing"),
    FILE_BLANK("File Blank"),
    FILE_INACCESSABLE("File Inaccessible"),
    FILE_NOT_SAVED("Save Failed"),
    FILE_UPDATED("File Updated"),
    FILE_UNENCRYPTED("File Unencrypted");
    
    public final String typeString;
    
    private FileErrorType(String typeString) {
        this.typeString = typeString;
    }
}
