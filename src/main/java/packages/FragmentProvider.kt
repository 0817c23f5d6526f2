package packages

class FragmentProvider
