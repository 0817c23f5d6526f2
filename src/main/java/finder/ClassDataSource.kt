package finder

class ClassDataSource
