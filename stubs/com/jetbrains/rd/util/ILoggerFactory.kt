// Stand-in for the rd library's logger factory.
package com.jetbrains.rd.util

interface ILoggerFactory
