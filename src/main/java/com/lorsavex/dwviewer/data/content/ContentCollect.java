/*
 * Declares an empty public class with no fields or methods.
 */
package com.lorsavex.dwviewer.data.content;

public class ContentCollect
{
}
