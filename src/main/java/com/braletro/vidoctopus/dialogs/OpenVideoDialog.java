/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.braletro.vidoctopus.dialogs;

public class OpenVideoDialog {

}
