package storage

class LockedStorage
