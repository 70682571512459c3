package app.guard;

class ServiceBinder extends GuardStub {
    final GuardService owner;

    ServiceBinder(GuardService owner) {
        this.owner = owner;
    }

    @Override
    public boolean isEnabled() {
        return owner.a();
    }

    @Override
    public int getCount() {
        return owner.c();
    }

    @Override
    public int getLevel() {
        return owner.b();
    }

    @Override
    public int getTimeout() {
        return owner.d();
    }
}
