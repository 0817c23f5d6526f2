package com.google.firebase.messaging

/** Classes not found while deserializing. */
class o_2
