package com.intellij.ml.llm.javascript.completion.cloud.context

/**
 * Extensions of the JavaScript-family files the context strategies read.
 */
val languageSet: Set<String> = setOf("js", "jsx", "mjs", "cjs", "ts", "tsx", "mts", "cts")
