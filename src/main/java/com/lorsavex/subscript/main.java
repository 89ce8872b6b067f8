/*
 * Declares an empty public class named main with no members.
 */
package com.lorsavex.subscript;

public class main
{
}
