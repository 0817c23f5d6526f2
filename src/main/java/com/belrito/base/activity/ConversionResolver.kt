package com.belrito.base.activity

import storage.LockedStorage

class ConversionResolver(storageManager: LockedStorage, withReceiverResolvers: List<*>)
