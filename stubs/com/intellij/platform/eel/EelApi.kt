// Stand-in for the platform's environment execution API: plain.
package com.intellij.platform.eel

interface EelApi
