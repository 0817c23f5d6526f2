package com.belrito.base.util

@Target(AnnotationTarget.CLASS)
annotation class ActivityFunction
