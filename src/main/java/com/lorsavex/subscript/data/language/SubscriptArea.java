package com.lorsavex.subscript.data.language;

/**
 * Type of Subscript.area. No parser fills it.
 */
public class SubscriptArea {
}
