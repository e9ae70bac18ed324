/*
 * Empty interface that declares no methods or constants.
 */
package com.drarilio.share;

public interface ShareOnCompleteListener 
{
}
