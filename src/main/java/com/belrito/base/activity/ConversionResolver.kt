package com.belrito.base.activity

import storage.LockedStorage

class ConversionResolver(val storageManager: LockedStorage, val withReceiverResolvers: List<*>)
